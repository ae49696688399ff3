/*
 * Runs one two-against-two ball match over a net. update is called once per frame, paint draws the
 * same state, and onKeyPressed feeds a timing meter whose result, shotType, decides how each hit
 * flies and who wins the rally. A byte phase drives the rally as a state machine. updateMotion
 * moves the ball along posY (which shifts the whole court sideways in paint), depth (its screen
 * row) and arcHeight (its height), and the handle* methods switch phase, direction and speed when
 * posY or depth reach exact values. The four Bumper players follow numeric state codes that
 * updatePlayerStates and updateOpponentStates advance through animations, passing work between
 * them through shared boolean flags. resetRound scores each finished rally, counts points to 7 and
 * sets to 2, and either sets up the next serve or hands over to the result screens, which, like
 * the in-match menu and the streak interlude, run while GameScreen.subScreenActive is true.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cydeTra.LarryCanvas;
import cydeTra.LarryMiddlet;

public final class GameScene {

	/**
	 * Subtracted from most y coordinates in paint, so court lines, ball and poles draw 16 pixels
	 * higher than their base numbers; the near baseline at base y 145 lands on row 129.
	 */
	public static int courtOffsetY = 16;

	/**
	 * 0 after a reset, 1 while the serve toss runs in updateSwing and 2 once the toss is struck;
	 * every Bumper in state 3 receives it through playHit.
	 */
	public int hitState;

	/**
	 * leftBumper and rightBumper are the player's pair (stats from GameAssets.girlStats by slot),
	 * topBumper and bottomBumper the opponents (GameAssets.opponentStats for the current stage).
	 * Their state field holds the codes 0 to 5 and 7 switched on in updatePlayerStates and
	 * updateOpponentStates.
	 */
	public Bumper leftBumper, rightBumper, topBumper, bottomBumper;

	/**
	 * Points run to 7 within a set and sets to 2 within the match; resetRound clears both point
	 * counts when either side reaches 7.
	 */
	private int opponentPoints, playerPoints;
	private int opponentSets, playerSets;
	/**
	 * Counts frames with arcHeight below 2 in updateMotion; reaching 35 ends the rally through
	 * resetRound, which clears it.
	 */
	private int lostCount;

	/**
	 * animTick advances once every frameInterval frames while the ball moves and selects ball
	 * frame animTick % 5; frameCount restarts at 1 for each serve and pan and times the
	 * every-Nth-frame steps; swingTicks counts frames of the serve toss.
	 */
	public int animTick, frameCount, swingTicks;
	/**
	 * Recomputed from posY on every play frame in update; paint adds cameraX to every court and
	 * ball x and tilt to the far-court points, which skews the net.
	 */
	public int cameraX, tilt;
	/**
	 * introX is the interlude image's left edge, slid from -40 to 0 and back in steps of 10;
	 * introLine indexes GameAssets.labelValues for its caption.
	 */
	public int introX, introLine;

	/**
	 * posY is the rally's position along the court, 0 at the net and ±110 at the serve spots;
	 * yVelocity is its direction of travel (1, -1 or 0), multiplied by 1 to 3 per frame depending
	 * on phase.
	 */
	private int posY, yVelocity;
	/**
	 * depth is the ball's screen-row offset: 25 on the negative-posY side where the player serves,
	 * 2 on the positive side. direction is the sign of its step, or 0 to hold it.
	 */
	private int depth, direction;
	/**
	 * arcHeight is the ball's height above ground; under 2 counts as touching down. targetY marks
	 * where the current flight began (reset to posY at each turn) or, in phases 2 and 3, where the
	 * pan heads.
	 */
	private int arcHeight, targetY;
	/**
	 * Above 20, depth changes every ballSpeed / 23 frames (190 gives every 8th frame, 34 every
	 * frame); below 20 it changes every frame. At exactly 20 neither branch applies and depth
	 * holds.
	 */
	private int ballSpeed;
	/**
	 * Divisor for animTick: 3 normally, raised by 100 when the ball comes to rest so the ball
	 * animation nearly halts, and set back to 3 by resetRound.
	 */
	public int frameInterval;
	/**
	 * Passed as the lane to several rightBumper and topBumper moveToward calls; it starts at 0 and
	 * only updateMotion changes it, to 50.
	 */
	private int aimX;

	/**
	 * arcHeight raised to at least 17, computed in paint for the ball's drawn height.
	 */
	public static int ballHeight;
	/**
	 * distToTarget is |posY - targetY|, the distance covered since the flight began. verticalGap
	 * is how far depth has moved from its starting row: |depth - 25| when direction is -1 (depth
	 * 20 gives 5), |depth - 2| otherwise.
	 */
	private int distToTarget, verticalGap;

	/**
	 * Set in update from posY: -1 for posY of 0 or less, 1 above 0. It picks the hit-zone branch
	 * and the camera offset beyond ±110.
	 */
	private int facing;
	/**
	 * Launch strength of the ground hops in phase 12: 6 after a reset and cut by 3 at each
	 * touchdown; once it is negative the ball stops.
	 */
	private int swing;

	/**
	 * 1 or -1 by the side that struck in the hit zone (handleHitZone); handleReturnZone and the
	 * phase 11 arcs branch on it.
	 */
	private byte sideSign;
	/**
	 * Widths, in meter units, of the wide and narrow scoring windows; computeAim sets them,
	 * onKeyPressed tests meterPos against them and drawMeter draws them.
	 */
	private int perfectRange, goodRange;
	/**
	 * meterPos is the needle position, moved 4 units a frame and reversed at 0 or 50; meterDir is
	 * ±1.
	 */
	private int meterPos, meterDir;

	/**
	 * 0 after computeAim until the meter is pressed. A press writes a negative value outside the
	 * wide window, randomInt(3) + 1 inside it and randomInt(3) + 4 inside the narrow one. The
	 * flight handlers choose paths from it, and resetRound scores the rally by it.
	 */
	public int shotType;

	/**
	 * 1 for a serve; 2 or 3 for the side about to play the ball (handleHitZone sets 2 when posY is
	 * positive and 3 otherwise). computeAim picks stat columns by it, and the meter picks its
	 * label by it.
	 */
	public byte shotKind;
	/**
	 * Main state: 0 set opening, 1 score display, 2 pan to the serve spot, 3 pan back toward the
	 * net, 4 serve toss, 5 serve flight, 6 pass, 7 hit zone, 8 return flight, 10, 11 and 13 other
	 * flights, 12 ball on the ground, 14 streak interlude, 20 match result, 21 prize screen, 22
	 * score screen.
	 */
	private byte phase;
	/**
	 * The phase before the latest switch; the phase 11 arcs in updateMotion are chosen by it.
	 */
	public byte previousPhase;
	/**
	 * introStep 0 shows the set-winner banner before the set number, and 1 shows only the set
	 * number. introPhase steps the streak interlude: 0 slide in, 1 hold with caption, 2 slide out.
	 */
	public byte introStep, introPhase;
	/**
	 * 0 or 1 from prepareIntro; it selects the interlude image and the caption block.
	 */
	public byte variant;
	/**
	 * 0 while the match runs, 1 when the player takes two sets, 2 when the opponent does.
	 */
	public byte winner;
	public int streak;

	/**
	 * True once a serve is launched. updateMotion runs only while it is true or during the phase 2
	 * and 3 pans, and a player press starts the serve only while it is false.
	 */
	private boolean serveStarted;
	/**
	 * Set when the phase 2 pan reaches targetY; the player's serve press needs it.
	 */
	private boolean atTarget;
	/**
	 * Set by handleReturnZone once a flight has bounced in place; it changes how phase 8 lowers
	 * arcHeight. resetRound clears it.
	 */
	private boolean bounced = false;
	/**
	 * True when the last rally ended a set; phase 3 then raises needsInit instead of moving to
	 * phase 1, so the next set opens with its banners.
	 */
	private boolean scoreReset;

	/**
	 * Each is set when its Bumper reaches its walk target in state 3 or 5. The set opening waits
	 * for all four, and paint draws the ball only when all four are set.
	 */
	public boolean leftDone, rightDone, topDone, bottomDone;
	/**
	 * Handoff flags: a handler raises one, and the Bumper animation that receives it uses it.
	 * playJump takes needsRefresh and hitFlag, playAttack and playSpecial take nearMiss,
	 * playAttack takes flipRequested, playRise takes bonusTrigger and playFall takes
	 * awaitingRelease. The state code clears the flag when that animation returns true. A raised
	 * nearMiss also skips the moveToward test for attacking states.
	 */
	public boolean needsRefresh = false;
	public boolean nearMiss = false;
	public boolean flipRequested = false;
	public boolean bonusTrigger = false;
	public boolean hitFlag = false;
	/**
	 * Shows the meter and accepts presses; the press window, the serve strike and the hit zone
	 * each clear it.
	 */
	public boolean barActive = false;
	public boolean awaitingRelease = false;
	/**
	 * While true, leftBumper's state 7 does nothing and rightBumper's state 7 answers only its
	 * phase 6 condition.
	 */
	public boolean paused = false;
	/**
	 * Requests the set opening. update consumes it once all four done flags are set and moves to
	 * phase 0; initGame sets it, and phase 3 sets it after a set ends.
	 */
	public boolean needsInit;
	/**
	 * Chooses label 61 or 62 for the set-winner banner in phase 0.
	 */
	public boolean playerWonSet;

	/**
	 * -1 when the player serves, 1 when the opponent does. resetRound gives the serve to whoever
	 * took the point and flips it at a set change.
	 */
	public int serveSide;
	/**
	 * Frame count after which update starts the opponent's serve on its own.
	 */
	private int opponentServeFrame;
	/**
	 * Frames since the last meter press: barActive is cleared on the 14th, and past 15 it rests at
	 * -1 until the next press sets it to 0.
	 */
	private int windowTimer;
	/**
	 * Holds the frame's start time, then its elapsed time, for the 30 ms pacing at the end of
	 * update.
	 */
	private long frameStartMillis = 0L;
	/**
	 * Incremented every third play frame.
	 */
	public int slowClock;
	/**
	 * Makes update's one-time cleanup run only on its first call.
	 */
	public boolean initialized = false;
	public boolean whistlePlayed = false;
	/**
	 * Set on the final score screen; update calls advanceStage once that frame is finished.
	 */
	public boolean exitRequested = false;
	/**
	 * Keeps the result music from being chosen more than once on phase 21.
	 */
	public boolean bannerShown = false;

	/**
	 * gameRunning is cleared by initGame and set on every play frame; serve presses, the menu key
	 * and the prompts wait for it. blink toggles on every update and gates the repaint at its end.
	 */
	public static boolean gameRunning = false;
	public static boolean blink;
	/**
	 * Frames counted up to 90 before the whistle music. It is static, so the count carries across
	 * matches.
	 */
	public static int whistleTicks = 0;
	/**
	 * Set at the end of initGame.
	 */
	public static boolean initDone = false;
	public static boolean soundMuted = false;
	public static boolean menuOpen = false;

	/**
	 * skyImage is a 128 by 75 gradient drawn once in initGame; introImage is the interlude image
	 * loaded by prepareIntro.
	 */
	public Image skyImage = null;
	public Image introImage = null;

	public Graphics skyGraphics;

	/**
	 * All setup happens in initGame, so a new GameScene starts a fresh match with images loaded
	 * and the current screen set to MATCH.
	 */
	public GameScene() {
		initGame();
	}

	/**
	 * Ends a rally. It scores the rally by shotType and shotKind and handles set and match wins.
	 * It then either sets up the next serve (phase 3 pan or phase 14 interlude) or, once the match
	 * is decided, only raises subScreenActive so update shows phase 20. updateMotion calls it
	 * after 35 ground frames, and updateSwing calls it when the toss falls to 0.
	 */
	private void resetRound() {
		bottomDone = false;
		topDone = false;
		rightDone = false;
		leftDone = false;
		// frameInterval may have been raised by 100 when the ball stopped; this restores the
		// animation rate.
		frameInterval = 3;
		frameCount = 1;
		serveStarted = false;
		// The point goes by the finished rally's shotType and shotKind: the first two branches
		// credit playerPoints, the third credits opponentPoints, and any other combination scores
		// nothing.
		if ((shotType == 6 || shotType == 5 || shotType == 4) && shotKind == 1
				&& serveSide == -1) {
			// The side that scores serves next: -1 here, 1 in the opponent branch.
			serveSide = -1;
			playerPoints++;
			// A positive streak counts consecutive player points and a negative one counts
			// opponent points. A point against the current sign restarts at ±1, so a streak of -2
			// followed by a player point gives 1.
			if (!(streak >= 0 && streak < 3)) {
				streak = 1;
			} else
				streak++;
		} else if (((shotType == 6 || shotType == 5 || shotType == 4) && shotKind == 3)
				|| (shotType == 6 && shotKind == 2)) {
			serveSide = -1;
			playerPoints++;
			if (!(streak >= 0 && streak < 3)) {
				streak = 1;
			} else
				streak++;
		} else if (shotType == 0
				|| shotType == -1
				|| shotType == -2
				|| shotType == -3
				|| (shotKind == 3 && phase == 8 && shotType == 1)
				|| (shotType == 1 && shotKind == 1)
				|| (shotType == 1 && shotKind == 2)) {
			serveSide = 1;
			opponentPoints++;
			// A streak of 2 followed by an opponent point gives -1; a streak of -2 followed by one
			// gives -3, which starts the interlude below.
			if (!(streak > -3 && streak <= 0)) {
				streak = -1;
			} else
				streak--;
		}
		// playerPoints reaching 7 credits playerSets and sets playerWonSet, and the reverse holds
		// for opponentPoints. Both counts and the streak reset, and the serve changes side.
		if (playerPoints == 7) {
			introStep = 0;
			// scoreReset makes phase 3 request the set opening, and introStep 0 makes that opening
			// lead with the set-winner banner.
			scoreReset = true;
			streak = 0;
			opponentPoints = 0;
			playerPoints = 0;
			playerSets++;
			// Example: the player wins the set's last point, so serveSide is -1 and flips to 1,
			// and the opponent serves first in the new set.
			serveSide = -serveSide;
			playerWonSet = true;
		} else if (opponentPoints == 7) {
			introStep = 0;
			scoreReset = true;
			streak = 0;
			opponentPoints = 0;
			playerPoints = 0;
			opponentSets++;
			serveSide = -serveSide;
			playerWonSet = false;
		} else {
			scoreReset = false;
		}

		// winner 1 pairs with playerSets and winner 2 with opponentSets; phase 20 shows the result.
		if (playerSets == 2) {
			winner = 1;
			phase = 20;
		} else if (opponentSets == 2) {
			winner = 2;
			phase = 20;
		}

		if (winner == 0) {

			// While no side has two sets, the bumper and ball state is rebuilt for the next serve;
			// lostCount 0 and swing 6 restart the ground-hop sequence.
			lostCount = 0;
			swing = 6;
			frameCount = 1;
			atTarget = false;
			shotKind = 1;
			serveStarted = false;
			hitState = 0;

			// three points in a row show the intro interlude
			if (streak == 3 || streak == -3) {
				// The interlude image starts off-screen at -40 and update slides it in 10 per
				// frame, reaching 0 after four frames; subScreenActive routes update to that
				// branch.
				introX = -40;
				prepareIntro();
				streak = 0;
				GameScreen.subScreenActive = true;
				phase = 14;
			} else if (!needsInit) {
				phase = 3;
			}

			barActive = false;
			nearMiss = false;
			needsRefresh = false;
			hitFlag = false;
			bounced = false;
			// Same starting arc and speed as initGame; 190 steps depth every 8th frame (190 / 23).
			arcHeight = 22;
			ballSpeed = 190;

			// On this side the camera pans to targetY 110, and the opponent serves once frameCount
			// passes opponentServeFrame.
			if (serveSide == 1) {
				// For an opponent serve, phase 2 pans posY up to 110; topBumper takes the serving
				// state 3 and the other three idle.
				yVelocity = -1;
				direction = 1;
				shotKind = 2;
				depth = 2;
				targetY = 110;
				// randomInt(70) + 10 frames must pass before update starts the opponent's serve.
				opponentServeFrame = BitmapFont.randomInt(70) + 10;
				rightBumper.state = 5;
				leftBumper.state = 5;
				topBumper.state = 3;
				bottomBumper.state = 5;
				return;
			}

			// Player serve: pan to -110 with depth 25, the ball heading toward depth 2 and
			// positive posY; leftBumper takes the serving state 3.
			yVelocity = 1;
			direction = -1;
			depth = 25;
			targetY = -110;
			rightBumper.state = 5;
			leftBumper.state = 3;
			topBumper.state = 5;
			bottomBumper.state = 5;
			return;
		}

		// Match decided: phase is already 20, and update's sub-screen branch takes over from here.
		GameScreen.subScreenActive = true;
	}

	/**
	 * Chooses the streak interlude image and caption. variant picks the image; the sign of streak
	 * picks the caption block, base 33 or 39 for an opponent run and 30 or 36 for a player run,
	 * plus randomInt(3). A failed image load is ignored and leaves introImage as it was.
	 */
	private void prepareIntro() {
		introPhase = 0;
		variant = (byte) BitmapFont.randomInt(2);

		if (streak == -3) {
			if (variant == 1) {
				introLine = BitmapFont.randomInt(3) + 33;
			} else {
				introLine = BitmapFont.randomInt(3) + 39;
			}
		} else if (variant == 1) {
			introLine = BitmapFont.randomInt(3) + 30;
		} else {
			introLine = BitmapFont.randomInt(3) + 36;
		}
		try {
			if (variant == 1) {
				introImage = Image.createImage(GameAssets.girlImagePaths[9]);
			} else if (variant == 0) {
				introImage = Image.createImage("/image/larry_b.png");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resets every field for a new match, stops music that is playing, swaps the previous screen's
	 * images for the match images, builds the four bumpers and paints the sky gradient. update and
	 * paint both dereference the bumpers and images, so this must run first; the constructor calls
	 * it.
	 */
	private void initGame() {
		if (MidiPlayer.player != null
				&& MidiPlayer.getPlayState() == 1) {
			LarryCanvas.stopMusic();
		}
		whistlePlayed = false;
		gameRunning = false;
		bottomDone = false;
		topDone = false;
		rightDone = false;
		leftDone = false;
		bannerShown = false;
		needsRefresh = false;
		nearMiss = false;
		flipRequested = false;
		bonusTrigger = false;
		hitFlag = false;
		barActive = false;
		awaitingRelease = false;
		serveStarted = false;
		atTarget = false;
		exitRequested = false;
		GameScreen.subScreenActive = false;
		initialized = false;
		// needsInit with phase 0 makes update run the set opening once all four bumpers report
		// done; introStep 1 shows only the set number for the first set.
		needsInit = true;
		shotType = 0;

		posY = 0;
		depth = 25;
		arcHeight = 22;
		yVelocity = 1;
		direction = -1;
		meterDir = 1;
		frameInterval = 3;
		introStep = 1;
		hitState = 0;
		swingTicks = 0;
		winner = 0;
		targetY = -110;
		aimX = 0;
		ballSpeed = 190;
		shotKind = 1;
		opponentServeFrame = 0;
		opponentPoints = 0;
		playerPoints = 0;
		opponentSets = 0;
		playerSets = 0;
		tilt = 0;
		sideSign = 1;
		serveSide = -1;
		cameraX = 0;
		slowClock = 0;
		phase = 0;
		previousPhase = 0;

		// The old images and back buffers are released and collected before loadGameImages, so
		// they are dropped before the match images are allocated.
		GameAssets.runGarbageCollection();
		GameAssets.releaseLarryImages();
		GameScreen.backBuffer = null;
		GameScreen.previewImage = null;
		System.gc();

		GameAssets.loadGameImages();

		// Opponent bumpers are built from the stage index with a trailing 0 or 1, the player's
		// from firstPick and secondPick.
		topBumper = new Bumper(200, 0, 1, 0, GameScreen.targetIndex, 0);
		bottomBumper = new Bumper(200, 0, 1, 22, GameScreen.targetIndex, 1);
		leftBumper = new Bumper(200, 0, -1, 22, GameScreen.firstPick);
		rightBumper = new Bumper(200, 0, -1, 0, GameScreen.secondPick);

		// The player serves first (serveSide -1), so leftBumper starts in the serving state 3.
		leftBumper.state = 3;

		try {
			skyImage = Image.createImage(128, 75);
			skyGraphics = skyImage.getGraphics();
		} catch (Exception e) {
		}

		// sky gradient, drawn as shrinking rectangles
		for (int i = 0; i < 60; i++) {
			// Each pass fills from the top with a height two rows shorter and a colour one step
			// darker. i = 0 covers all 75 rows with (150, 180, 250), i = 37 covers only row 0 with
			// (113, 143, 213), and from i = 38 the height is negative and nothing is drawn. The
			// result is two-row bands that darken toward the top.
			skyGraphics.setColor((150 - i), (180 - i), (250 - i));
			skyGraphics.fillRect(0, 0, 128, (75 - i * 2));
		}

		LarryMiddlet.iCurScreen = LarryMiddlet.MATCH;
		initDone = true;
	}

	// finds the level row that holds the summed stats of both picks
	private static int findPairLevel() {
		// The sum of all four stat columns of both picks is the lookup key. The first row of
		// statSumLevels that contains it gives row + 1, and -1 means no row holds it.
		int profile = GameAssets.girlStats[GameScreen.firstPick][0]
				+ GameAssets.girlStats[GameScreen.firstPick][1]
				+ GameAssets.girlStats[GameScreen.firstPick][2]
				+ GameAssets.girlStats[GameScreen.firstPick][3]
				+ GameAssets.girlStats[GameScreen.secondPick][0]
				+ GameAssets.girlStats[GameScreen.secondPick][1]
				+ GameAssets.girlStats[GameScreen.secondPick][2]
				+ GameAssets.girlStats[GameScreen.secondPick][3];
		for (int i = 0; i < GameAssets.statSumLevels.length; i++) {
			for (int j = 0; j < GameAssets.statSumLevels[i].length; j++) {
				if (GameAssets.statSumLevels[i][j] == profile)
					return i + 1;
			}
		}

		return -1;
	}

	/**
	 * Credits the finished match: the win or loss base from matchScores for this stage, plus a
	 * tourneyPoints bonus chosen by comparing the pair's level with the stage's opponent level. It
	 * adds this to totalScore and raises highScore if it is beaten. onKeyPressed calls it once, on
	 * leaving phase 21.
	 */
	private void updateScore() {
		int pairLevel = findPairLevel();
		int offset = pairLevel - GameAssets.opponentLevels[GameScreen.targetIndex];
		if (winner == 1) {
			GameScreen.matchScore = GameAssets.matchScores[GameScreen.targetIndex][0];
		} else {
			GameScreen.matchScore = GameAssets.matchScores[GameScreen.targetIndex][1];
		}
		// The column is offset + 6, so pairLevel 3 against an opponentLevels value of 5 reads
		// column 4. The index must fall inside the row.
		GameScreen.matchScore += GameAssets.tourneyPoints[GameScreen.targetIndex][offset + 6];
		GameScreen.totalScore += GameScreen.matchScore;
		if (GameScreen.totalScore > GameScreen.highScore) {
			GameScreen.highScore = GameScreen.totalScore;
		}
	}

	/**
	 * Pays prize coins from column 0 on a win and column 1 on a loss, clears every girlMassaged
	 * flag and returns to the stage screen. update calls it once exitRequested is set.
	 */
	private void advanceStage() {
		if (GameScreen.targetIndex < 8) {
			if (winner == 1) {
				GameScreen.coins += GameAssets.prizeCoins[GameScreen.targetIndex][0];
				// targetIndex is raised only while GameFlow.takeCheckpoint runs, then restored, so
				// returnFromMatch sees the original stage. Stages 8 and up earn nothing here.
				GameScreen.targetIndex++;
				GameFlow.takeCheckpoint();
				GameScreen.targetIndex -= 1;
			} else {
				GameScreen.coins += GameAssets.prizeCoins[GameScreen.targetIndex][1];
			}
		}
		for (int i = 0; i < GameAssets.girlMassaged.length; i++)
			GameAssets.girlMassaged[i] = false;
		GameScreen.returnFromMatch();
	}

	/**
	 * Advances leftBumper, then rightBumper, one step per frame. Each state code moves the bumper
	 * with moveToward, plays an animation once that call returns true, and changes state when the
	 * animation returns true. States 1 and 7 lead to 0 or 5; 0, 2, 3 and 4 return to 5; 5 is the
	 * idle walk. Some codes also set the partner's state: an attack that ends in 0 puts the
	 * partner in 4.
	 */
	private void updatePlayerStates() {
		switch (leftBumper.state) {

		case 0:
			if (leftBumper.moveToward(20, leftBumper.lane))
				if (leftBumper.playFall(awaitingRelease)) {
					awaitingRelease = false;
					leftBumper.state = 5;
				}
			break;

		case 1:

			// Because || short-circuits, a raised nearMiss skips moveToward on that frame and goes
			// straight to the attack animation.
			if (nearMiss
					|| leftBumper.moveToward(88, leftBumper.lane)
					|| (phase == 8 && leftBumper
							.moveToward(88, leftBumper.lane)))
				if (leftBumper.playAttack(nearMiss, flipRequested)) {
					flipRequested = false;
					nearMiss = false;

					// After shotType 2 the attacker simply goes idle; after any other shot it
					// drops to state 0 and the partner jumps.
					if (shotType == 2) {
						leftBumper.state = 5;
					} else {
						leftBumper.state = 0;
						rightBumper.state = 4;
					}
				}
			break;

		case 2:
			if (leftBumper.moveToward(20, 16))
				if (leftBumper.playRise(bonusTrigger)) {
					bonusTrigger = false;
					leftBumper.state = 5;
				}
			break;

		case 3:
			// walkTargets is indexed by the state code itself, here entry 3.
			if (leftBumper.moveToward(LevelData.walkTargets[leftBumper.state],
					leftBumper.lane)) {
				leftDone = true;
				if (leftBumper.playHit(hitState))
					leftBumper.state = 5;
			}
			break;

		case 4:
			if (leftBumper.moveToward(20, leftBumper.lane))
				if (leftBumper.playJump(hitFlag, needsRefresh)) {
					hitFlag = false;
					needsRefresh = false;
					leftBumper.state = 5;
				}
			break;

		case 5:
			// The idle target depends on the partner: entry 6 when the partner is in 2, 0, 4 or 5,
			// entry 5 otherwise.
			if (rightBumper.state == 2 || rightBumper.state == 0
					|| rightBumper.state == 4 || rightBumper.state == 5) {
				if (leftBumper.moveToward(LevelData.walkTargets[6],
						leftBumper.lane)) {
					leftBumper.advanceIdle();
					leftDone = true;
				}
			} else if (leftBumper.moveToward(LevelData.walkTargets[5],
					leftBumper.lane)) {
				leftBumper.advanceIdle();
				leftDone = true;
			}
			break;

		case 7:
			if (paused)
				break;
			if (nearMiss
					|| (phase == 5 && (leftBumper.moveToward(110,
							leftBumper.lane) || leftBumper.moveToward(110,
							leftBumper.lane)))
					|| (phase == 8
							&& (shotType == 3 || shotType == -2 || shotType == -4)
							&& shotKind == 2 && (leftBumper.moveToward(110,
							leftBumper.lane)
							|| leftBumper.moveToward(110, leftBumper.lane) || leftBumper
								.moveToward(110, leftBumper.lane)))) {
				if (leftBumper.playSpecial(nearMiss)) {
					nearMiss = false;
					// In phase 13 the attacker returns to idle; otherwise it drops to 0 and the
					// partner jumps.
					if (phase == 13) {
						leftBumper.state = 5;
					} else {
						leftBumper.state = 0;
						rightBumper.state = 4;
					}
				}
			}
			break;

		default:
			break;
		}

		switch (rightBumper.state) {

		case 0:
			if (rightBumper.moveToward(20, rightBumper.lane))
				if (rightBumper.playFall(awaitingRelease)) {
					awaitingRelease = false;
					rightBumper.state = 5;
				}
			break;

		case 1:

			// The right bumper aims at aimX - 2 instead of its own lane.
			if (nearMiss
					|| (phase == 5 && rightBumper.moveToward(88, aimX - 2))
					|| (phase == 8 && rightBumper.moveToward(88, aimX - 2)))
				if (rightBumper.playAttack(nearMiss, flipRequested)) {
					flipRequested = false;
					nearMiss = false;
					rightBumper.state = 0;
				}
			break;

		case 2:
			if (rightBumper.moveToward(16, 10))
				if (rightBumper.playRise(bonusTrigger)) {
					bonusTrigger = false;
					rightBumper.state = 5;
				}
			break;

		case 3:
			if (rightBumper.moveToward(LevelData.walkTargets[rightBumper.state],
					rightBumper.lane)) {
				rightDone = true;
				if (rightBumper.playHit(hitState))
					rightBumper.state = 5;
			}
			break;

		case 4:
			if (rightBumper.moveToward(12, rightBumper.lane))
				if (rightBumper.playJump(hitFlag, needsRefresh)) {
					hitFlag = false;
					needsRefresh = false;
					rightBumper.state = 5;
				}
			break;

		case 5:
			// Unlike the left check, a partner in state 5 is not in this list, so with both idle
			// the left bumper walks to entry 6 and the right one to entry 5.
			if (leftBumper.state == 2 || leftBumper.state == 0
					|| leftBumper.state == 4) {
				if (rightBumper.moveToward(LevelData.walkTargets[6],
						rightBumper.lane)) {
					rightBumper.advanceIdle();
					rightDone = true;
				}
			} else if (rightBumper.moveToward(LevelData.walkTargets[5],
					rightBumper.lane)) {
				rightBumper.advanceIdle();
				rightDone = true;
			}
			break;

		case 7:
			// The last alternative sits outside the paused test, so in phase 6 with shotKind 3 and
			// shotType 1 or 2 it runs even while paused. A finished special animation here only
			// clears nearMiss; the state stays 7 until another method changes it.
			if ((!paused && (nearMiss
					|| (phase == 5 && rightBumper.moveToward(95, aimX))
					|| (phase == 8
							&& shotType == 4
							&& shotKind == 2 && (rightBumper.moveToward(110, aimX) || rightBumper
							.moveToward(110, aimX)))))
					|| (shotKind == 3
							&& phase == 6
							&& (shotType == 2 || shotType == 1) && rightBumper
								.moveToward(70, aimX)))
				if (rightBumper.playSpecial(nearMiss))
					nearMiss = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Mirror of updatePlayerStates for topBumper, then bottomBumper. It uses fixed x targets (120
	 * and 125 for the hit pose, 80 or 30 for idling) in place of walkTargets entries.
	 */
	private void updateOpponentStates() {
		switch (topBumper.state) {

		case 0:
			if (topBumper.moveToward(20, topBumper.lane))
				if (topBumper.playFall(awaitingRelease)) {
					awaitingRelease = false;
					topBumper.state = 5;
				}
			break;

		case 1:

			if (nearMiss
					|| topBumper.moveToward(
							LevelData.walkTargets[topBumper.state],
							topBumper.lane)
					|| (phase == 8
							&& shotType != 6 && topBumper
							.moveToward(
									LevelData.walkTargets[topBumper.state],
									topBumper.lane))
					|| (shotType == 6
							&& phase == 8 && topBumper
							.moveToward(LevelData.walkTargets[topBumper.state],
									topBumper.lane)))
				if (topBumper.playAttack(nearMiss, flipRequested)) {
					flipRequested = false;
					nearMiss = false;
					awaitingRelease = false;
					// In phase 13 after shotType 5 or 1 the attacker goes idle; otherwise it drops
					// to 0 and bottomBumper jumps.
					if ((shotType == 5 || shotType == 1) && phase == 13) {
						topBumper.state = 5;
					} else {
						topBumper.state = 0;
						bottomBumper.state = 4;
					}
				}
			break;

		case 2:
			if (topBumper.moveToward(16, 17))
				if (topBumper.playRise(bonusTrigger)) {
					bonusTrigger = false;
					// Opponent rises end in the jump state 4, where the player side's rises end in
					// idle 5.
					topBumper.state = 4;
				}
			break;

		case 3:
			if (topBumper.moveToward(120, topBumper.lane)) {
				topDone = true;
				if (topBumper.playHit(hitState))
					topBumper.state = 5;
			}
			break;

		case 4:
			if (topBumper.moveToward(20, topBumper.lane))
				if (topBumper.playJump(hitFlag, needsRefresh)) {
					hitFlag = false;
					needsRefresh = false;
					topBumper.state = 5;
				}
			break;

		case 5:
			// The idle x is 80 while the partner is in 2, 0, 4 or 5, and 30 otherwise.
			if (bottomBumper.state == 2 || bottomBumper.state == 0
					|| bottomBumper.state == 4 || bottomBumper.state == 5) {
				if (topBumper.moveToward(80, topBumper.lane)) {
					topDone = true;
					topBumper.advanceIdle();
				}
			} else if (topBumper.moveToward(30, topBumper.lane)) {
				topDone = true;
				topBumper.advanceIdle();
			}
			break;

		case 7:
			if (nearMiss
					|| (phase == 5 && topBumper.moveToward(87, topBumper.lane))
					|| (phase == 8 && topBumper.moveToward(95, aimX))
					|| (phase == 8
							&& shotKind == 3 && (shotType == 3 || shotType == 6) && (topBumper
							.moveToward(87, topBumper.lane) || topBumper
							.moveToward(87, topBumper.lane)))) {
				if (topBumper.playSpecial(nearMiss)) {
					nearMiss = false;
					topBumper.state = 0;
					bottomBumper.state = 4;
				}
			}
			break;

		default:
			break;
		}

		switch (bottomBumper.state) {

		case 0:
			if (bottomBumper.moveToward(20, bottomBumper.lane))
				if (bottomBumper.playFall(awaitingRelease)) {
					awaitingRelease = false;
					bottomBumper.state = 5;
				}
			break;

		case 1:

			if (nearMiss
					|| (phase == 5 && bottomBumper
							.moveToward(95, bottomBumper.lane))
					|| (phase == 8 && shotType != 2 && bottomBumper.moveToward(95,
							bottomBumper.lane))
					|| (phase == 8 && shotType == 2 && bottomBumper.moveToward(85,
							bottomBumper.lane)))
				if (bottomBumper.playAttack(nearMiss, flipRequested)) {
					flipRequested = false;
					nearMiss = false;
					bottomBumper.state = 0;
					topBumper.state = 4;
				}
			break;

		case 2:
			if (bottomBumper.moveToward(20, 17))
				if (bottomBumper.playRise(bonusTrigger)) {
					bonusTrigger = false;
					bottomBumper.state = 4;
				}
			break;

		case 3:
			// bottomDone is not set here; only state 5 sets it.
			if (bottomBumper.moveToward(125, bottomBumper.lane))
				if (bottomBumper.playHit(hitState))
					bottomBumper.state = 5;
			break;

		case 4:
			if (bottomBumper.moveToward(20, bottomBumper.lane))
				if (bottomBumper.playJump(hitFlag, needsRefresh)) {
					hitFlag = false;
					needsRefresh = false;
					bottomBumper.state = 5;
				}
			break;

		case 5:
			if (topBumper.state == 2 || topBumper.state == 0
					|| topBumper.state == 4) {
				if (bottomBumper.moveToward(80, bottomBumper.lane)) {
					bottomDone = true;
					bottomBumper.advanceIdle();
				}
			} else if (bottomBumper.moveToward(30, bottomBumper.lane)) {
				bottomDone = true;
				bottomBumper.advanceIdle();
			}
			break;

		case 7:
			if (nearMiss
					|| (phase == 5 && bottomBumper.moveToward(155,
							bottomBumper.lane))
					|| (phase == 8 && bottomBumper.moveToward(155,
							bottomBumper.lane))
					|| (phase == 8 && bottomBumper.moveToward(50,
							bottomBumper.lane)))
				if (bottomBumper.playSpecial(nearMiss)) {
					bottomBumper.state = 0;
					topBumper.state = 4;
					nearMiss = false;
				}
			break;

		default:
			break;
		}
	}

	/**
	 * Moves the ball for the current phase, derives arcHeight from the distance travelled, then
	 * handles touchdown. The first switch changes posY and depth and the second computes arcHeight
	 * from distToTarget or verticalGap, so every arc formula reads this frame's positions.
	 */
	private void updateMotion() {

		switch (phase) {

		case 2:

			atTarget = false;

			// Phase 2 pans 7 per frame toward targetY and snaps once within 7. From 0 toward -110
			// it takes 15 steps to -105, then snaps to -110 and enters the serve phase 4 with
			// arcHeight 22.
			if (posY < targetY) {
				posY += 7;

			} else if (posY > targetY) {
				posY -= 7;
			}

			if (Math.abs(posY - targetY) <= 7) {
				arcHeight = 22;
				posY = targetY;
				frameCount = 1;
				atTarget = true;
				phase = 4;
			}
			break;

		// Phase 3 pans toward 0 without snapping: from 80 it steps 73, 66 and on to 10, then 3,
		// and stops at 3. On each frame within 7 it either requests the set opening or, outside a
		// set change, moves to phase 1.
		case 3:
			if (posY < -7) {
				posY += 7;

			} else if (posY > 7) {
				posY -= 7;
			}

			if (Math.abs(posY) <= 7) {
				if (scoreReset)
					needsInit = true;
				else
					phase = 1;
			}
			break;

		case 4:

			// Every toss frame restates the bumper roles. For a player serve bottomBumper jumps
			// and topBumper receives, with the special state 7 for shotType 6 or 3; an opponent
			// serve mirrors this on left and right.
			if (serveSide == -1) {
				shotKind = 1;
				bottomBumper.state = 4;
				if (shotType == 6 || shotType == 3)
					topBumper.state = 7;
				else
					topBumper.state = 1;
			} else {
				shotKind = 2;
				rightBumper.state = 4;
				if (shotType == 4 || shotType == 3 || shotType == -1
						|| shotType == -3)
					leftBumper.state = 7;
				else
					leftBumper.state = 1;
			}
			// updateSwing runs only here, and updateMotion runs only once serveStarted is true, so
			// the toss waits for the serve press.
			updateSwing();
			break;

		case 12:
			posY += yVelocity;
			break;

		default:

			// Phases 5 and 13 move 3 per frame and most others 2. Phase 6 with a slow ball moves
			// on frames where frameCount % 3 is 0 and where frameCount % 4 is 2: 7 steps in 12
			// frames, with frame 6 counting twice.
			if (phase == 5 || phase == 13) {
				posY += 3 * yVelocity;
			} else if (phase == 6 && ballSpeed < 20) {
				if (facing == 1) {
					if (frameCount % 3 == 0)
						posY += yVelocity;
					if (frameCount % 4 == 2)
						posY += yVelocity;
				} else {
					if (frameCount % 3 == 0)
						posY += yVelocity;
					if (frameCount % 4 == 2)
						posY += yVelocity;
				}
			} else
				posY += 2 * yVelocity;

			// Depth steps by 2 every ballSpeed / 23 frames, and by 4 in phase 8; ballSpeed 88
			// steps on frames divisible by 3.
			if (ballSpeed > 20) {
				if (frameCount % (ballSpeed / 23) == 0) {
					if (phase == 8)
						depth += 2 * direction;

					depth += 2 * direction;
				}
			} else if (ballSpeed == 0 || ballSpeed < 20) {
				if (phase != 7 || frameCount % 2 == 0)
					depth += direction;
			}
			// Depth is kept within 2..25, the strike rows of the two sides, in every phase except
			// 11 and 12. Outside phase 11, shotKind 3 with shotType 0 sets aimX to 50 and skips
			// the clamp.
			if (phase != 11 || (shotKind == 2 && shotType == -2)
					|| (shotKind == 3 && shotType != 0)) {
				if (shotKind == 3 && shotType == 0) {
					aimX = 50;
				} else {
					if (phase != 11 && phase != 12) {
						if (depth < 2) {
							depth = 2;
						}
						if (depth > 25) {
							depth = 25;
						}
					}
				}
			}
			break;
		}

		distToTarget = Math.abs(posY - targetY);

		if (direction == -1)
			verticalGap = Math.abs(depth - 25);
		else
			verticalGap = Math.abs(depth - 2);

		switch (phase) {

		// Serve arc, worked for distToTarget 30. The first formula, evaluated left to right with
		// truncation, gives -5*30/3 = -50, *30/3 = -500, /89 = -5, then + 30 + 49 = 74. The second
		// gives (-4500/120 + 150)/2 + 49 = (-37 + 150)/2 + 49 = 105.
		case 5:
			if (((shotType != 6 && shotType != 3) || shotKind == 2)
					&& !((shotType == 4 || shotType == 3 || shotType == -1 || shotType == -3)
							&& shotKind == 2))
				arcHeight = -5 * distToTarget / 3 * distToTarget / 3 / 89
						+ distToTarget + 49;
			else
				arcHeight = (-5 * (distToTarget * distToTarget) / 120 + 5 * distToTarget) / 2 + 49;

			break;

		// With a slow ball the arc follows depth: verticalGap 5 gives -7*100/90 + 40 + 22 = 55.
		// Otherwise it follows the posY distance.
		case 6:
			if (ballSpeed < 20)
				arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 90 + 8 * verticalGap) + 22;

			else
				arcHeight = (-6 * (distToTarget * distToTarget) / 120 + 4 * distToTarget) + 15;

			break;

		case 7:
			// Every third frame the arc is set from the formula; between those frames it climbs 2
			// per frame while below the value for the next gap, which smooths the rise while depth
			// moves only on even frames.
			if (frameCount % 3 == 0)
				arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 92 + 10 * verticalGap) + 42;
			else if (arcHeight < (-7 * (2 * (verticalGap + 1) * 2 * (verticalGap + 1)) / 92 + 10 * (verticalGap + 1)) + 42)
				arcHeight += 2;

			break;

		case 8:

			// The listed cases only sink the ball 7 per frame. All others add another 2 *
			// yVelocity to the 2 already added above, 4 per frame in all, and sink it 4 per frame,
			// or 8 on every seventh.
			if ((shotType == -2 && shotKind == 3 && bounced)
					|| ((shotType == -2 || shotType == 3 || shotType == -3) && shotKind == 2 && !bounced)
					|| (phase == 8 && shotKind == 3 && (shotType == 6 || shotType == 3))
					|| (shotType == 4 && shotKind == 3 && posY == 16)
					|| (shotType == 6 && shotKind == 2 && bounced)) {
				arcHeight -= 7;
			} else {
				posY += 2 * yVelocity;
				if (frameCount % 7 == 0)
					arcHeight -= 8;
				else
					arcHeight -= 4;
			}
			break;

		case 10:
			if (shotType == 1 && serveSide == 1) {
				posY += yVelocity;
				arcHeight = (-5 * distToTarget / 3 * distToTarget / 3 / 70 + distToTarget) + 15;
			} else {
				posY += 2 * yVelocity;
				arcHeight = (-5 * distToTarget / 3 * distToTarget / 3 / 60 + distToTarget) + 49;
			}
			// The flight turns back once posY passes -2: targetY and yVelocity flip sign, so
			// distToTarget then measures toward the mirrored target.
			if (posY > -2) {
				targetY = -targetY;
				yVelocity = -yVelocity;
			}
			break;

		case 11:
			// The phase 11 arc depends on what came before it: the toss (previousPhase 4), a serve
			// (5), the hit zone (7) or a return (8). Within each, it then depends on sideSign,
			// serveSide and shotType.
			if (previousPhase == 4 && serveSide == -1) {
				posY += 2 * yVelocity;
				arcHeight = (-5 * distToTarget / 3 * distToTarget / 3 / 115 + distToTarget) + 49;
			} else if (previousPhase == 5) {
				if (serveSide == -1) {
					arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 65 + 8 * verticalGap) + 0;
				}
				if (serveSide == 1) {
					if (shotType == -1)
						arcHeight = (-5 * distToTarget / 3 * distToTarget / 3 / 10 + distToTarget) + 22;
					else
						arcHeight = (-5 * distToTarget / 3 * distToTarget / 3 / 30 + distToTarget) + 15;
				}
			} else if (previousPhase == 7) {
				if (shotType == 0) {
					if (frameCount % 2 == 0)
						depth -= direction;
					arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 92 + 10 * verticalGap) + 42;
				}
				if (sideSign == -1 && shotType == -1) {
					arcHeight -= 6;
				}
			} else if (previousPhase == 8) {
				if (sideSign == -1) {
					if (shotType == 5)
						arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 65 + 8 * verticalGap) + 22;
					else if (shotType == 4)
						arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 65 + 8 * verticalGap) + 55;
					else if (shotType == -1)
						arcHeight -= 6;
					else
						arcHeight -= 5;
				} else {
					if (shotType == 1)
						arcHeight = (-7 * (2 * verticalGap * 2 * verticalGap) / 110 + 8 * verticalGap) + 55;
					else if (shotType == -1) {
						posY += yVelocity;
						if (frameCount % 2 == 0)
							depth -= direction;
						depth -= direction;
						arcHeight = (-2 * (distToTarget / 2) * distToTarget / 55 + distToTarget) + 15;
					} else if (shotType == -2)
						arcHeight = (-5 * distToTarget / 3 * distToTarget / 3 / 10 + distToTarget) + 22;
				}
			}
			break;

		case 12:
			// Ground hop: arcHeight is about -d*d/4 + swing*d, with d growing by 1 per frame. The
			// first touchdown cuts swing from 6 to 3, so the first hop rises to 9 around d 5 to 7
			// and lands at d 12 (-720/20 + 36 = 0). swing then falls to 0, whose arc never reaches
			// 2.
			arcHeight = -5 * (distToTarget * distToTarget) / 20 + swing
					* distToTarget;
			break;

		case 13:
			if (shotType == 5 || shotType == 1) {
				arcHeight = ((-3 * (distToTarget * distToTarget) / 96 + 5 * distToTarget)
						/ 2 + 15);
			}
			if (shotType == 2) {
				arcHeight = (-3 * (distToTarget * distToTarget) / 96 + 5 * distToTarget) / 2 + 15;
			} else if (shotType == 3) {
				arcHeight = (-7 * distToTarget / 2 * distToTarget / 2 / 70 + 5 * distToTarget / 2) + 22;
			}
			break;

		default:
			break;
		}
		// ball hit the ground: it bounces lower each time until the round ends
		if (arcHeight < 2) {
			// Touchdown: every bumper goes idle and the ball enters the phase 12 hop.
			leftBumper.state = 5;
			rightBumper.state = 5;
			topBumper.state = 5;
			bottomBumper.state = 5;
			phase = 12;
			lostCount++;
			// phase 2 is set first, but resetRound overwrites it with 3, 14 or 20 unless a set
			// opening is pending.
			if (lostCount >= 35) {
				phase = 2;
				resetRound();
				return;
			}

			// The next hop measures its distance from the landing spot.
			targetY = posY;
			arcHeight = 0;
			// Once swing is negative the ball stops: frameInterval 3 becomes 103, and direction
			// and yVelocity become 0. Every later frame then touches down again until lostCount
			// reaches 35.
			if (swing < 0) {
				frameInterval += 100;
				direction = 0;
				yVelocity = 0;
				swing = 0;
			} else {
				swing -= 3;
			}
		}
	}

	/**
	 * Runs the serve toss in phase 4, one tick per frame from the serve press. arcHeight rises 3
	 * per tick for ticks 1 to 10, 2 for 11 to 15 and 1 for 16 to 17, holds for 18 to 20, then
	 * falls. From the 22 set at the end of the pan it peaks at 64, is 52 after tick 27 and reaches
	 * 25 at tick 36, the only tick inside the 24 to 25 strike window. If the strike leaves the
	 * phase unchanged, it reaches -2 at tick 45 and resetRound ends the rally.
	 */
	private void updateSwing() {
		if (phase == 4) {
			if (hitState != 2) {
				hitState = 1;
			}

			swingTicks++;

			if (swingTicks <= 10 && swingTicks >= 0)
				arcHeight += 3;

			if (swingTicks <= 15 && swingTicks > 10)
				arcHeight += 2;

			if (swingTicks <= 17 && swingTicks > 15)
				arcHeight += 1;

			if (swingTicks <= 22 && swingTicks > 20)
				arcHeight -= 1;

			if (swingTicks <= 27 && swingTicks > 22)
				arcHeight -= 2;

			if (swingTicks <= 45 && swingTicks > 27)
				arcHeight -= 3;

			// The strike needs shotType -2 or higher, or an opponent serve; a player serve still
			// at -3 falls through to the reset.
			if ((shotType >= -2 || serveSide == 1) && swingTicks > 20) {
				if (arcHeight >= 24 && arcHeight <= 25) {
					// For a player serve with shotType 1 or lower, -2 turns into phase 11 and -1
					// or 1 into phase 10. A 0 (no press) changes no phase, so the toss falls to
					// the reset, which scores the rally for the opponent.
					if (shotType <= 1 && serveSide == -1) {
						hitState = 2;
						if (shotType == -2 || shotType == -1 || shotType == 1) {
							targetY = posY;
							direction = -direction;
							if (shotType == -2) {
								direction = 0;
								ballSpeed = 180;
								previousPhase = phase;
								phase = 11;
							} else {
								previousPhase = phase;
								phase = 10;
							}
						}
					} else {

						// ballSpeed 132 steps depth every 5th frame (132 / 23) instead of every
						// 8th.
						if ((shotType == 4 || shotType == -1) && serveSide == 1)
							ballSpeed = 132;
						if ((shotType == 5 || shotType == 3) && serveSide == -1)
							ballSpeed = 132;
						hitState = 2;
						previousPhase = phase;
						phase = 5;
						swingTicks = 1;
					}
					barActive = false;
				}
			}

			if (arcHeight <= 0) {
				arcHeight = 0;
				resetRound();
			}
		}
	}

	/**
	 * Opens the meter for a new shot: resets shotType, starts the needle at randomInt(40) + 5 and
	 * sizes the windows from the hitter's stat against the receiver's. Columns are chosen by
	 * shotKind and, for shotKind 2, by whether this is the toss. Example: baseSkill 6 against
	 * returnSkill 4 gives perfectRange 6*50/10 = 30 and goodRange 10, so a press scores the wide
	 * window for meterPos 11 to 49 and the narrow one for 20 to 40.
	 */
	private void computeAim() {
		int baseSkill = 0;
		int returnSkill = 0;
		shotType = 0;
		meterPos = BitmapFont.randomInt(40) + 5;

		barActive = true;

		if (shotKind == 1) {

			baseSkill = GameAssets.girlStats[leftBumper.slot][0];
			returnSkill = GameAssets.opponentStats[GameScreen.targetIndex][topBumper.slot][2];
		}

		if (shotKind == 3) {

			baseSkill = GameAssets.girlStats[leftBumper.slot][1];
			returnSkill = (GameAssets.opponentStats[GameScreen.targetIndex][topBumper.slot][2] + GameAssets.opponentStats[GameScreen.targetIndex][bottomBumper.slot][3]) / 2;
		}

		if (shotKind == 2) {

			if (phase != 4) {
				baseSkill = (GameAssets.girlStats[leftBumper.slot][2] + GameAssets.girlStats[rightBumper.slot][3]) / 2;
				returnSkill = GameAssets.opponentStats[GameScreen.targetIndex][topBumper.slot][1];
			} else {
				baseSkill = GameAssets.girlStats[leftBumper.slot][2];
				returnSkill = GameAssets.opponentStats[GameScreen.targetIndex][topBumper.slot][0];
			}
		}

		perfectRange = baseSkill * 50 / (baseSkill + returnSkill);
		goodRange = (perfectRange <= 1) ? 1 : perfectRange / 3;
	}

	/**
	 * Serve-flight handler (phase 5). The serve leaves from ±110 and moves 3 per frame, so it
	 * lands exactly on the tested values: from -110 on -8, 22, 70 and 79, and from 110 on 8, -22,
	 * -70 and -79. Reaching one raises nearMiss for the receiving animation, or turns the ball
	 * into the next phase chosen by shotType.
	 */
	private void handleBounce() {

		if (serveSide == -1) {

			if ((shotType == 3 || shotType == 6) && posY == -8) {
				nearMiss = true;
			}

			if ((shotType == 1 || shotType == 2 || shotType == 4 || shotType == 5)
					&& posY == 70) {
				nearMiss = true;
			}

			if (shotType == 6) {

			} else if (shotType == 3) {

				if (posY == 22) {
					direction = -direction;
					ballSpeed = 14;
					targetY = posY;
					if (shotType == 3) {
						needsRefresh = true;
						yVelocity = -yVelocity;
						previousPhase = phase;
						shotKind = 2;
						phase = 6;
					}
				}
			} else if (shotType == 4 || shotType == 2 || shotType == 5) {
				if (posY == 79) {
					// The ball is set to 80 and targetY follows, so the next flight measures its
					// distance from 80.
					posY = 80;
					targetY = posY;
					direction = -direction;

					if (shotType == 2) {

						ballSpeed = 72;
						needsRefresh = true;
						yVelocity = -yVelocity;
						previousPhase = phase;
						shotKind = 2;
						phase = 6;
					} else if (shotType == 4) {
						previousPhase = phase;
						phase = 11;
						ballSpeed = 14;
						flipRequested = true;
					} else {
						previousPhase = phase;
						phase = 13;
						ballSpeed = 160;
						flipRequested = true;
						yVelocity = -yVelocity;
						shotKind = 3;
					}
				}
			}
		} else {
			// Opponent serve, mirrored: the negative values lie on the player's side.
			if (shotType == 6 || shotType == 5 || shotType == 2
					|| shotType == 1 || shotType == -2) {
				if (posY == -70) {
					if (shotType != 6) {
						flipRequested = true;
					}
					nearMiss = true;
				}
				if (posY == -79) {

					posY = -80;
					targetY = posY;

					previousPhase = 5;
					direction = -direction;

					if (shotType == 6 || shotType == 5) {

						needsRefresh = true;
						ballSpeed = 72;
						yVelocity = -yVelocity;
						shotKind = 3;
						phase = 6;
					} else if (shotType == 2) {
						phase = 13;
						ballSpeed = 160;
						yVelocity = -yVelocity;
						shotKind = 2;
					} else if (shotType == 1) {
						ballSpeed = 76;
						yVelocity = -yVelocity;
						phase = 10;
					} else if (shotType == -2) {
						phase = 11;
						targetY = posY;
						ballSpeed = 150;
					}
				}
			} else if (shotType == 4 || shotType == 3 || shotType == -1
					|| shotType == -3) {
				if (posY == 8) {
					nearMiss = true;
				}
				if (posY == -22) {
					if (shotType != -3) {
						targetY = posY;
						previousPhase = phase;

						yVelocity = -yVelocity;
					}
					if (shotType == 4) {

						needsRefresh = true;
						direction = -direction;
						ballSpeed = 14;
						shotKind = 3;
						phase = 6;
					} else if (shotType == 3) {

						direction = -direction;
						ballSpeed = 102;
						phase = 13;
						shotKind = 2;

					} else if (shotType == -1) {
						ballSpeed = 50;
						phase = 11;
					}
				}
			}
		}
	}

	/**
	 * Pass handler (phase 6): the ball stops at posY 8 or -8 and enters the hit zone, phase 7,
	 * with the meter reopened. shotKind is set before computeAim because computeAim picks stat
	 * columns from it.
	 */
	private void handleServe() {

		bonusTrigger = false;

		if (posY == 8) {
			shotKind = 2;
			hitFlag = true;
			targetY = posY;
			previousPhase = phase;
			phase = 7;
			ballSpeed = 0;
			yVelocity = 0;
			direction = -direction;
			computeAim();
			rightBumper.state = 2;
		} else {
			shotKind = 3;
			// At depth 5 and posY -9, one step short of -8, hitFlag is raised early.
			if (depth == 5 && posY == -9)
				hitFlag = true;
			if (posY == -8) {
				hitFlag = true;
				targetY = posY;
				yVelocity = 0;
				ballSpeed = 0;
				direction = -direction;
				computeAim();
				previousPhase = phase;
				phase = 7;
				bottomBumper.state = 2;
			}
		}
	}

	/**
	 * Hit-zone handler (phase 7): the ball holds its posY while depth walks toward the striking
	 * row, 2 on the positive side and 25 on the other. On the way it raises bonusTrigger and
	 * closes the meter with awaitingRelease. At the striking row the return goes into phase 8 and
	 * the receiving bumper attacks.
	 */
	private void handleHitZone() {

		if (facing == 1) {
			shotKind = 2;
			sideSign = 1;

			if (depth == 6)
				bonusTrigger = true;
			if (depth == 9 || depth == 8) {
				barActive = false;
				awaitingRelease = true;
			}

			if (depth == 2) {
				previousPhase = phase;
				sideSign = 1;
				phase = 8;
				targetY = posY;
				yVelocity = -1;
				direction = -direction;
				// shotKind was just set to 2, so only shotType 4 picks the slow 34 (depth every
				// frame) over 88 (every third frame).
				if (shotType == 4 && shotKind == 2) {
					ballSpeed = 34;
				} else
					ballSpeed = 88;
				leftBumper.state = 1;
			}
		} else if (facing == -1) {
			shotKind = 3;
			sideSign = -1;
			if (depth == 17 || depth == 18) {
				barActive = false;
				awaitingRelease = true;
			}
			if (depth == 22) {
				bonusTrigger = true;
			}
			if (depth == 25) {
				// A positive shotType or -2 is returned; 0 and -1 go into the phase 11 fall.
				if (shotType > 0 || shotType == -2) {
					previousPhase = phase;
					sideSign = -1;
					phase = 8;
					targetY = posY;
					yVelocity = 1;
					direction = -direction;
					if (phase == 8 && shotKind == 3
							&& (shotType == 6 || shotType == 3)) {
						ballSpeed = 34;
					} else
						ballSpeed = 90;
					topBumper.state = 1;
				} else if (shotType == 0 || shotType == -1) {
					previousPhase = phase;
					phase = 11;
					if (shotType == -1) {
						ballSpeed = 80;
						targetY = posY;
						yVelocity = 1;
					}
				}
			}
		}
	}

	/**
	 * Return-flight handler (phase 8). By the striking side and shotType, it watches exact posY
	 * values to raise nearMiss or flipRequested ahead of the receiver. At the receiving line it
	 * either passes the ball on in phase 6, sends it high in phase 13, or ends the flight in phase
	 * 11.
	 */
	private void handleReturnZone() {

		hitFlag = false;

		if (sideSign == -1) {
			if (shotType == 6 || shotType == 3) {
				if (posY == -6)
					topBumper.state = 7;
				if (posY == 0) {
					nearMiss = true;
				}
				if (posY == 22) {
					targetY = posY;
					previousPhase = phase;
					if (shotType == 3) {
						needsRefresh = true;
						yVelocity = -yVelocity;
						direction = -direction;
						ballSpeed = 14;
						shotKind = 2;
						phase = 6;
					} else {
						ballSpeed = 50;
						phase = 11;
					}
				}
			} else if (shotType == 5 || shotType == 2 || shotType == 1) {
				if (posY == 76) {
					if (shotType == 5 || shotType == 1) {
						flipRequested = true;
					}
					nearMiss = true;
				}
				if (posY == 80) {

					if (shotType == 2) {

						needsRefresh = true;
						targetY = posY;
						yVelocity = -yVelocity;
						direction = -direction;
						ballSpeed = 72;
						previousPhase = phase;
						phase = 6;
					} else {
						if (shotType == 5) {
							targetY = posY;
							direction = -direction;
							previousPhase = phase;
							phase = 11;
						} else if (shotType == 1) {
							targetY = posY;
							ballSpeed = 160;
							yVelocity = -yVelocity;
							direction = -direction;
							previousPhase = phase;
							phase = 13;
							shotKind = 3;
						}
					}
				}
			} else if ((shotType == 4 || shotType == -2) && posY == 8) {
				// shotType -2 bounces in place: direction 0 freezes depth, and bounced switches
				// the phase 8 arc to a steady drop.
				if (shotType == -2) {
					bounced = true;
					targetY = posY;
					direction = 0;
					yVelocity = -yVelocity;
					ballSpeed = 32;
				} else {
					targetY = posY;
					ballSpeed = 0;
					previousPhase = phase;
					phase = 11;
				}
			}
		} else if (shotType == 5 || shotType == 2 || shotType == 4
				|| shotType == -1) {
			if (shotType == 4 || shotType == 2 || shotType == -1) {
				if (posY == -60 || posY == -62) {
					flipRequested = true;

				}
			}
			if (posY == -76) {
				nearMiss = true;
			}
			if (posY == -80) {
				if (shotType == -1) {
					ballSpeed = 45;
					yVelocity = -yVelocity;
					targetY = posY;
					previousPhase = phase;
					phase = 11;
				} else {
					if (shotType == 2) {
						targetY = posY;
						ballSpeed = 160;
						yVelocity = -yVelocity;
						direction = -direction;
						previousPhase = phase;
						phase = 13;
						shotKind = 2;
					} else {

						yVelocity = -yVelocity;
						direction = -direction;
						needsRefresh = true;

						targetY = posY;
						ballSpeed = 72;
						previousPhase = phase;
						shotKind = 3;
						phase = 6;
					}
				}
			}
		} else if (shotType == 6 || shotType == 1) {
			if (shotType == 6 && posY == -6)
				bottomBumper.state = 7;
			if (shotType == 6 && posY == 0) {
				nearMiss = true;
			}
			if (posY == -8) {
				bounced = true;
				targetY = posY;
				yVelocity = -yVelocity;

				if (shotType == 6) {
					ballSpeed = 32;
				} else {
					yVelocity = -yVelocity;
					previousPhase = phase;
					phase = 11;
					ballSpeed = 50;
					leftBumper.state = 5;
				}
			}
		} else if (shotType == 3 || shotType == -2 || shotType == -3) {

			// leftBumper is held in state 7 on every frame of these returns.
			leftBumper.state = 7;

			if (posY == -4) {
				nearMiss = true;
			}

			if (posY == -22) {

				if (shotType == -2) {
					ballSpeed = 45;
					yVelocity = -yVelocity;
					targetY = posY;
					previousPhase = phase;
					phase = 11;
				} else if (shotType == 3) {

					needsRefresh = true;
					targetY = posY;
					yVelocity = -yVelocity;
					direction = -direction;
					ballSpeed = 14;
					previousPhase = phase;
					phase = 6;
				}
			}
		}
	}

	/**
	 * High-ball handler (phase 13). The ball moves 3 per frame, so testing 0, 1 and 2 catches it
	 * at the net whatever its position mod 3; there the flags reset and the receiver on the side
	 * it is heading to attacks. At ±79 or ±80 it turns back as a pass in phase 6; any other
	 * position returns and keeps phase 13.
	 */
	private void handleBonus() {
		if (posY == 0 || posY == 1 || posY == 2) {
			flipRequested = false;
			nearMiss = false;
			hitFlag = false;
			awaitingRelease = false;
			if (yVelocity == 1)
				topBumper.state = 1;
			else
				leftBumper.state = 1;
		}
		if (yVelocity == 1) {
			if (posY == 70 || posY == 71) {
				nearMiss = true;
			}
			if (posY == 79 || posY == 80) {

				posY = 80;
				ballSpeed = 72;
				needsRefresh = true;
				targetY = posY;
				yVelocity = -yVelocity;
				direction = -direction;
				previousPhase = phase;
				shotKind = 2;
			} else {
				return;
			}
		} else {
			if (posY == -70 || posY == -71) {
				nearMiss = true;
			}
			if (posY == -79 || posY == -80) {

				posY = -80;
				ballSpeed = 72;
				needsRefresh = true;
				targetY = posY;
				yVelocity = -yVelocity;
				direction = -direction;
				previousPhase = phase;
				shotKind = 3;
			} else {
				return;
			}
		}
		phase = 6;
	}

	/**
	 * Routes a key press. On a sub-screen, the left soft key moves from the prize screen (21) to
	 * the score screen (22), crediting the score on the way, and from 22 requests the exit; during
	 * a rally, keys go to the in-match menu. Otherwise the fire, left soft and 5 keys serve or
	 * press the meter, and the right soft key opens the menu.
	 */
	public final void onKeyPressed(int key) {
		if (GameScreen.subScreenActive) {
			if (phase == 21) {
				if (key == LarryMiddlet.KEY_LEFT_SOFT) {
					updateScore();
					phase = 22;
				}
			} else if (phase == 22) {
				if (key == LarryMiddlet.KEY_LEFT_SOFT) {
					exitRequested = true;
					GameScreen.busy = true;
				}
			} else if (phase == 4 || phase == 5 || phase == 6 || phase == 7
					|| phase == 8) {
				MenuScreen.handleSubMenuKey(key);
			}
			return;
		}
		// Fire is handled exactly like the left soft key.
		if (key == LarryMiddlet.KEY_FIRE) {
			key = LarryMiddlet.KEY_LEFT_SOFT;
		}
		switch (key) {

		case LarryMiddlet.KEY_LEFT_SOFT:
		case Canvas.KEY_NUM5:
			// Presses are ignored during the set opening, the score display and the pan to the
			// serve.
			if (phase != 0 && phase != 1 && phase != 2) {
				// The serve starts only when serveStarted is still false, the ball rests at its
				// target, the left and right bumpers are done and the game is running. Every other
				// press goes to the meter.
				if (serveStarted || !atTarget || !leftDone || !rightDone
						|| !gameRunning) {
					// A press starts the 14-frame window countdown and rolls shotType. The window
					// tests run from wide to narrow, so the narrowest match wins. With
					// perfectRange 30 and goodRange 10, meterPos 15 gives randomInt(3) + 1, 30
					// gives randomInt(3) + 4, and 5 keeps the negative value. Pressing again
					// before barActive clears rolls again.
					if (barActive) {
						windowTimer = 0;
						shotType = ((shotKind == 2)
								? (BitmapFont.randomInt(3) - 3)
								: (BitmapFont.randomInt(2) - 2));

						if (meterPos > 25 - (perfectRange / 2)
								&& meterPos < 35 + (perfectRange / 2)) {
							shotType = BitmapFont.randomInt(3) + 1;
						}

						if (meterPos >= 25 - (goodRange / 2)
								&& meterPos <= 35 + (goodRange / 2))

						{
							shotType = BitmapFont.randomInt(3) + 4;
							// On the toss or a return from the non-positive side, a narrow-window
							// press becomes randomInt(2) + 2 whenever randomInt(100) % 10 is 0.
							if (phase == 4 || (phase == 8 && facing == -1)) {
								if (BitmapFont.randomInt(100) % 10 == 0) {
									shotType = BitmapFont.randomInt(2) + 2;
								}
							}
						}
					}
				} else if (serveSide == -1) {

					// Player serve: updateSwing begins the toss on the next frame, with the meter
					// open.
					serveStarted = true;
					swingTicks = 0;
					computeAim();
				}
			}
			break;
		// The star and pound keys preset shotType, shotKind and serveSide to values that resetRound
		// credits to playerPoints and opponentPoints respectively.
		case Canvas.KEY_STAR:
			if (LarryMiddlet.isInCheat) {
				serveStarted = true;
				shotType = 6;
				shotKind = 1;
				serveSide = -1;
			}
			break;
		case Canvas.KEY_POUND:
			if (LarryMiddlet.isInCheat) {
				serveStarted = true;
				shotType = -3;
				shotKind = 1;
				serveSide = 1;
			}
			break;
		case LarryMiddlet.KEY_RIGHT_SOFT:
			if (phase == 4 || phase == 5 || phase == 6 || phase == 7
					|| phase == 8) {
				if (gameRunning) {
					MenuScreen.resetMenu();
					GameScreen.subScreenActive = true;
				}
			}
			break;
		}
	}

	/**
	 * Runs one frame. Play frames move the bumpers, camera, ball and meter and call the phase
	 * handler; sub-screen frames step the result screens, the streak interlude or the menu. Every
	 * frame then repaints when blink is set, sleeps out the rest of 30 ms and, if requested,
	 * leaves the match through advanceStage. Several phases block inside this call with
	 * sleepAndCount for 1 to 3 seconds.
	 */
	public final void update(LarryCanvas lc) {
		if (!initialized) {
			// One-time cleanup on the first frame: release the previous screen's images and stop
			// music that is playing.
			initialized = true;
			GameAssets.runGarbageCollection();
			GameAssets.releaseLarryImages();
			if (MidiPlayer.player != null
					&& MidiPlayer.getPlayState() == 1) {
				LarryCanvas.stopMusic();
			}
		}
		frameStartMillis = System.currentTimeMillis();
		if (!GameScreen.subScreenActive) {
			frameCount++;
			if (frameCount % 3 == 0) {
				slowClock++;
			}
			updatePlayerStates();
			// Inside ±110 the camera follows a third of posY and the net tilts by a quarter (posY
			// 60 gives cameraX 20 and tilt 15). Beyond that the camera stays 73 behind posY and
			// tilt keeps its last value. The court shift -posY + cameraX is -74 at posY 110 and
			// -73 just past it, so the switch barely shows.
			cameraX = posY / 3;
			if (posY < -110 || posY > 110) {
				if (facing == -1) {
					cameraX = posY + 73;
				} else {
					cameraX = posY - 73;
				}
			} else {
				tilt = posY / 4;
			}
			if (phase == 2) {
				Thread.yield();
			}
			if (!whistlePlayed) {
				// Music 3 starts once, on the frame whistleTicks reaches 90; whistlePlayed keeps it
				// from restarting.
				if (whistleTicks == 90) {
					LarryCanvas.playMusic(3);
					whistleTicks = 0;
					whistlePlayed = true;
				} else {
					whistleTicks++;
				}
			}
			gameRunning = true;
			// Set opening: once every bumper is in place, the banner for introStep 0 and then the
			// set number are each painted and held for one second, then phase 2 pans to the serve.
			if (leftDone && rightDone && topDone && bottomDone && needsInit) {
				needsInit = false;
				phase = 0;
				if (phase == 0) {
					if (introStep == 0) {
						lc.repaint();
						lc.serviceRepaints();
						LarryCanvas.sleepAndCount(1000L);
						introStep = 1;
					}
					if (introStep == 1) {
						lc.repaint();
						lc.serviceRepaints();
						LarryCanvas.sleepAndCount(1000L);
						phase = 2;
					}
				}
			}
			// Phase 1 paints the score, holds it for a second and starts the pan.
			if (phase == 1) {
				lc.repaint();
				lc.serviceRepaints();
				LarryCanvas.sleepAndCount(1000L);
				phase = 2;
				System.gc();
			}
			// The ball moves only during a serve or the pans; animTick advances on frames
			// divisible by frameInterval.
			if (serveStarted || phase == 2 || phase == 3) {
				updateMotion();
				if (frameCount % frameInterval == 0)
					animTick++;
			}
			if (posY <= 0) {
				facing = -1;
			} else if (posY > 0) {
				facing = 1;
			}
			// The handlers run after updateMotion, so they test this frame's posY and depth.
			switch (phase) {
			case 5:
				handleBounce();
				break;
			case 6:
				handleServe();
				break;
			case 13:
				handleBonus();
				break;
			case 7:
				handleHitZone();
				break;
			case 8:
				handleReturnZone();
				break;
			default:
				break;
			}

			// the meter needle swings back and forth until a shot is chosen
			if (barActive && shotType == 0) {
				// The needle can overshoot by up to 3 before turning, for example 48 to 52 and
				// back to 48.
				meterPos += 4 * meterDir;
				if (meterPos <= 0 || meterPos >= 50)
					meterDir = -meterDir;
			}
			if (windowTimer >= 0 && windowTimer < 15) {
				windowTimer++;
				if (windowTimer == 14)
					barActive = false;
			} else
				windowTimer = -1;

			// For the opponent's serve, opponentServeFrame is counted from the frameCount of 1 that
			// resetRound sets.
			if (serveSide == 1 && phase == 4 && !serveStarted
					&& frameCount > opponentServeFrame) {
				serveStarted = true;
				swingTicks = 0;
				computeAim();
			}

			// Opponent bumpers update after the handlers and so see state changes made this frame;
			// the player's pair updated before them.
			updateOpponentStates();

		} else {
			if (phase == 21) {
				// The win or loss music starts once on the prize screen, unless music is already
				// playing.
				if (!bannerShown) {
					if (winner == 1) {
						if (MidiPlayer.player == null
								|| MidiPlayer.getPlayState() != 1) {
							LarryCanvas.playMusic(1);
						}
					} else {
						if (MidiPlayer.player == null
								|| MidiPlayer.getPlayState() != 1) {
							LarryCanvas.playMusic(2);
						}
					}
					bannerShown = true;
				}
			} else if (phase == 20) {

				// Match result: wait a second, paint phase 20's result text, stop the music and
				// move to the prize screen.
				LarryCanvas.sleepAndCount(1000L);
				lc.repaint();
				lc.serviceRepaints();
				MidiPlayer.stop();
				phase = 21;

			} else if (phase == 14) {

				// Interlude: slide in 10 per frame, hold three seconds with the caption, slide
				// out, then resume play with the pan back toward the net (phase 3).
				switch (introPhase) {
				case 0:

					if (introX < 0) {
						introX += 10;
					} else {
						introPhase = 1;
					}
					blink = true;
					break;

				case 1:

					lc.repaint();
					lc.serviceRepaints();
					LarryCanvas.sleepAndCount(3000L);
					introPhase = 2;
					break;

				case 2:

					if (introX > -40) {
						introX -= 10;
					} else {
						GameScreen.subScreenActive = false;
						phase = 3;
					}
					break;
				}
			} else {
				// In-match menu frames sleep 50 ms on top of the 80 ms that every other sub-screen
				// frame sleeps.
				if (phase == 4 || phase == 5 || phase == 6 || phase == 7
						|| phase == 8) {
					MenuScreen.updateSubMenu();
					LarryCanvas.sleepAndCount(50L);
				}
				LarryCanvas.sleepAndCount(80L);
			}
		}
		// Repaints happen every other frame as blink toggles; the interlude's slide-in sets blink
		// on every frame, so it repaints each frame.
		if (blink) {
			lc.repaint();
			lc.serviceRepaints();
		}
		blink = !blink;
		// Frame pacing: a frame that took 12 ms sleeps 18 more, and one that took 30 ms or more
		// sleeps 0.
		frameStartMillis = System.currentTimeMillis() - frameStartMillis;
		LarryCanvas
				.sleepAndCount(Math.max(0L, 30L - frameStartMillis));
		if (exitRequested) {
			advanceStage();
		}
	}

	/**
	 * Draws the court, net, ball and players, then the overlays for the current phase. Everything
	 * on the court shifts by -posY + cameraX, so the court slides under a nearly fixed ball as
	 * posY changes; far-court points also add tilt.
	 */
	public final void paint(Graphics g) {

		g.drawImage(GameScreen.courtImage, 0, 0, 0);

		g.setColor(212, 148, 47);
		// The near baseline is at base y 145 and the far one at 112, joined by the two sidelines;
		// the seven lines after them fan from the net top down toward the near side.
		g.drawLine(-46 - posY + cameraX, 145 - courtOffsetY, 174 - posY + cameraX, 145
				- courtOffsetY);
		g.drawLine(-18 - posY + tilt + cameraX, 112 - courtOffsetY, 146 - posY
				+ tilt + cameraX, 112 - courtOffsetY);
		g.drawLine(-46 - posY + cameraX, 145 - courtOffsetY, -18 - posY + tilt + cameraX, 112
				- courtOffsetY);
		g.drawLine(174 - posY + cameraX, 145 - courtOffsetY, 146 - posY + tilt + cameraX, 112
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 95 - courtOffsetY, 64 - posY + cameraX, 130
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 94 - courtOffsetY, 64 - posY + cameraX, 126
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 93 - courtOffsetY, 64 - posY + cameraX, 122
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 92 - courtOffsetY, 64 - posY + cameraX, 118
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 91 - courtOffsetY, 64 - posY + cameraX, 114
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 90 - courtOffsetY, 64 - posY + cameraX, 110
				- courtOffsetY);
		g.drawLine(64 - posY + tilt + cameraX, 89 - courtOffsetY, 64 - posY + cameraX, 106
				- courtOffsetY);

		// The pole is drawn in two parts, one before the bumpers and one after, so the players
		// appear between them.
		GameAssets.drawPole(false, 64 - posY + tilt + cameraX, 109 - courtOffsetY, g);

		BitmapFont.resetClip(g);

		// The ball and its ground mark appear only during play phases, once all four bumpers are
		// in place.
		if ((phase != 2) && (phase != 3) && (phase != 1) && (phase != 0)
				&& leftDone && rightDone && topDone && bottomDone) {

			if ((shotKind == 1) && (!serveStarted)
					&& (phase == 4) && (!GameScreen.subScreenActive)
					&& gameRunning) {
				BitmapFont.drawTextAligned(GameAssets.labelValues[19],
						(byte) 0, g);
			}

			// A 5 by 3 clip shows one strip of ballonImage, drawn 25 rows higher so that strip
			// lands on the ground spot; it follows depth and cameraX but not arcHeight.
			g.setClip(59 + cameraX, 120 - courtOffsetY + depth - 5, 5, 3);

			g.drawImage(GameAssets.ballonImage, 59 + cameraX, 120 + depth - 5 - 25 - courtOffsetY,
					0);

			// Heights below 17 draw as 17. At that height the ball's y is 104 + depth when
			// courtOffsetY is 16.
			ballHeight = (arcHeight < 17) ? 17 : arcHeight;

			GameAssets.drawBallon(animTick % 5, 64 + cameraX, 120 + depth
					- ballHeight + 17 - courtOffsetY, g);
		}

		// Bumpers share the court's horizontal shift but not the tilt.
		leftBumper.draw(g, -posY + cameraX);
		rightBumper.draw(g, -posY + cameraX);
		topBumper.draw(g, -posY + cameraX);
		bottomBumper.draw(g, -posY + cameraX);

		GameAssets.drawPole(true, 64 - posY + cameraX, 147 - courtOffsetY, g);

		BitmapFont.resetClip(g);

		// Set-opening texts: label 60 plus the winner label, or label 60 plus the set number,
		// which is sets played + 1 (after a 1-0 score it shows 2).
		if (phase == 0) {
			if (introStep == 0) {
				BitmapFont
						.drawText(
								64,
								60,
								(playerWonSet ? (GameAssets.labelValues[60]
										+ GameAssets.labelValues[61])
										: (GameAssets.labelValues[60]
												+ GameAssets.labelValues[62])),
								g, true, (byte) 1, 1);
			}

			if (introStep == 1) {
				BitmapFont
						.drawText(
								64,
								60,
								(GameAssets.labelValues[60] + String
										.valueOf((playerSets + opponentSets + 1))),
								g, true, (byte) 1, 1);
			}
		} else if (phase == 1) {
			BitmapFont.drawScore(playerPoints, opponentPoints, g, true);
		}

		if (phase == 1) {

			// One ballonImage marker per set won: the player's at x 14 and 23, the opponent's
			// right-anchored at 114 and 105.
			if (playerSets >= 1) {

				g.setClip(14, 16, 6, 5);
				g.drawImage(GameAssets.ballonImage, 14, 16, 0);

				if (playerSets == 2) {
					g.setClip(23, 16, 6, 5);
					g.drawImage(GameAssets.ballonImage, 23, 16, 0);
				}
			}

			if (opponentSets >= 1) {

				g.setClip(109, 16, 6, 5);
				g.drawImage(GameAssets.ballonImage, 114, 16, Graphics.TOP
						| Graphics.RIGHT);

				if (opponentSets == 2) {
					g.setClip(100, 16, 6, 5);
					g.drawImage(GameAssets.ballonImage, 105, 16,
							Graphics.TOP | Graphics.RIGHT);
				}
			}

			BitmapFont.resetClip(g);

			// The player's team name ends near x 47 at 4 pixels per character, so a six-letter
			// name starts at 23; the opponent's name starts at 81.
			BitmapFont
					.drawText(
							47
									- (GameAssets.cocktailNames[GameScreen.playerTeam]
											.length() * 4),
							7,
							GameAssets.cocktailNames[GameScreen.playerTeam], g,
							false, (byte) 0, 1);
			BitmapFont
					.drawText(
							81,
							7,
							GameAssets.cocktailNames[GameAssets.opponentTeams[GameScreen.targetIndex]],
							g, false, (byte) 0, 1);

			BitmapFont.drawScore(playerPoints, opponentPoints, g, false);

			BitmapFont.resetClip(g);
		}

		// The meter and the label for shotKind appear whenever the meter is open and no sub-screen
		// covers the court.
		if (barActive && !GameScreen.subScreenActive) {
			drawMeter(shotKind, perfectRange, goodRange, g);
			switch (shotKind) {
			case 1:
				BitmapFont.drawTextAligned(GameAssets.labelValues[19],
						(byte) 0, g);
				break;
			case 2:
				BitmapFont.drawTextAligned(GameAssets.labelValues[63],
						(byte) 0, g);
				break;
			case 3:
				BitmapFont.drawTextAligned(GameAssets.labelValues[20],
						(byte) 0, g);
				break;
			}
		}

		if (phase == 20) {

			BitmapFont.resetClip(g);

			BitmapFont
					.drawText(
							64,
							60,
							(winner == 1 ? (GameAssets.labelValues[64]
									+ GameAssets.labelValues[61])
									: (GameAssets.labelValues[64]
											+ GameAssets.labelValues[62])),
							g, true, (byte) 1, 1);
			BitmapFont.resetClip(g);

			BitmapFont.drawTextAligned(GameAssets.labelValues[25], (byte) 0,
					g);
		}
		// Prize screen: layered stripes, the win or loss title, the frame image or a plain box in
		// its place, and the prize amount beside the dollar image, which is loaded on first use.
		if (phase == 21) {

			BitmapFont.resetClip(g);

			g.setColor(238, 239, 241);
			g.fillRect(0, 15, 128, 22);
			g.setColor(29, 78, 178);
			g.fillRect(0, 16, 128, 20);
			g.setColor(0, 30, 89);
			g.fillRect(0, 17, 128, 18);
			g.setColor(136, 162, 213);
			g.fillRect(0, 18, 128, 16);
			g.setColor(29, 78, 178);
			g.fillRect(0, 20, 128, 16);

			BitmapFont.drawText(64, 20, (winner == 1
					? GameAssets.labelValues[27] : GameAssets.labelValues[59]),
					g, true, (byte) 3, 0);

			if (GameAssets.frameImage != null) {
				g.drawImage(GameAssets.frameImage, 64, 49,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				g.setColor(140, 165, 214);
				g.fillRect(1, 49, 126, 63);
			}
			if (GameAssets.dollarImage == null) {
				try {
					GameAssets.dollarImage = Image.createImage("/image/dollar.png");
				} catch (Exception ex) {
				}
			}
			g.drawImage(GameAssets.dollarImage, 64, 81, Graphics.VCENTER
					| Graphics.HCENTER);
			// The amount comes from the same prizeCoins column that advanceStage pays for stages
			// below 8.
			BitmapFont.drawNumber(54, 81, (winner == 1)
					? GameAssets.prizeCoins[GameScreen.targetIndex][0]
					: GameAssets.prizeCoins[GameScreen.targetIndex][1], g);

			BitmapFont.resetClip(g);

			BitmapFont.drawTextAligned(GameAssets.labelValues[25], (byte) 0,
					g);
		}
		// Score screen, reached after updateScore: this match's score and the running total.
		if (phase == 22) {

			BitmapFont.resetClip(g);

			if (GameAssets.frameImage != null) {
				g.drawImage(GameAssets.frameImage, 64, 80,
						Graphics.VCENTER | Graphics.HCENTER);
			}

			BitmapFont.drawText(64, 51, GameAssets.labelValues[66], g, true,
					(byte) 1, 0);
			BitmapFont.drawText(64, 66, "" + GameScreen.matchScore, g, true,
					(byte) 1, 0);

			BitmapFont.drawText(64, 81, GameAssets.labelValues[67], g, true,
					(byte) 1, 0);
			BitmapFont.drawText(64, 96, "" + GameScreen.totalScore, g, true,
					(byte) 1, 0);

			BitmapFont.drawTextAligned(GameAssets.labelValues[25], (byte) 0,
					g);
		}
		// Interlude panel: four nested stripes at the bottom, then the image at introX. During the
		// hold the caption is drawn at x (128 - width) / 2 + width, which is 88 for an image 48
		// pixels wide.
		if (phase == 14) {

			g.setColor(238, 239, 241);
			g.fillRect(0, 108, 128, 42);
			g.setColor(29, 78, 178);
			g.fillRect(0, 109, 128, 40);
			g.setColor(0, 30, 89);
			g.fillRect(0, 110, 128, 38);
			g.setColor(136, 162, 213);
			g.fillRect(0, 111, 128, 36);

			g.drawImage(introImage, introX, 145, Graphics.BOTTOM
					| Graphics.LEFT);

			if (introPhase == 1) {

				BitmapFont.resetClip(g);

				BitmapFont.drawText(
						((128 - introImage.getWidth()) / 2)
								+ introImage.getWidth(), 110,
						GameAssets.labelValues[introLine], g, true, (byte) 4, 0);

			}
		}

		// With the in-match menu open, the menu draws last and the hint label 48 is skipped.
		if (GameScreen.subScreenActive
				&& (phase == 4 || phase == 5 || phase == 6 || phase == 7 || phase == 8)) {

			BitmapFont.resetClip(g);

			MenuScreen.paintSubMenu(g);

			return;
		}
		if ((phase == 4 || phase == 5 || phase == 6 || phase == 7 || phase == 8) && gameRunning) {

			BitmapFont.drawTextAligned(GameAssets.labelValues[48], (byte) 1,
					g);
		}
	}

	/**
	 * Draws the meter: a dark bar 50 units wide from x 39 to 89, the wide window peakWidth and the
	 * narrow halfWidth both centred on x 64, and the needle at 39 + meterPos. The shot label sits
	 * at y 118 when GameAssets.spareImageG exists and at 120 otherwise.
	 */
	private void drawMeter(final int kind, final int peakWidth,
			final int halfWidth, final Graphics g) {

		g.drawImage(GameAssets.gaugeImage, 64, 145, Graphics.BOTTOM
				| Graphics.HCENTER);

		g.setColor(0, 30, 89);
		g.fillRect(39, 134, 50, 6);

		g.setColor(65, 95, 153);
		g.fillRect(64 - peakWidth / 2, 134, peakWidth, 6);

		g.setColor(125, 146, 185);
		g.fillRect(64 - halfWidth / 2, 134, halfWidth, 6);

		g.setColor(249, 14, 97);
		g.drawLine(39 + meterPos, 134, 39 + meterPos, 140);

		BitmapFont.resetClip(g);

		if (GameAssets.spareImageG != null) {
			switch (kind) {
			case 1:

				BitmapFont.drawText(64, 118,
						GameAssets.labelValues[19], g, true, (byte) 3, 0);
				break;
			case 2:

				BitmapFont.drawText(64, 118,
						GameAssets.labelValues[63], g, true, (byte) 3, 0);
				break;
			case 3:

				BitmapFont.drawText(64, 118,
						GameAssets.labelValues[20], g, true, (byte) 3, 0);
				break;
			default:
				break;
			}
		} else {
			switch (kind) {
			case 1:

				BitmapFont.drawText(64, 120,
						GameAssets.labelValues[19], g, true, (byte) 3, 0);
				break;
			case 2:

				BitmapFont.drawText(64, 120,
						GameAssets.labelValues[63], g, true, (byte) 3, 0);
				break;
			case 3:

				BitmapFont.drawText(64, 120,
						GameAssets.labelValues[20], g, true, (byte) 3, 0);
				break;
			default:
				break;
			}
		}
	}
}
