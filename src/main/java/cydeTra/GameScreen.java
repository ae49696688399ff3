package cydeTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One match screen: four Sprites, one ball (posX, posY, powerLevel) and a state machine in state.
 * A side needs 7 points to take a set and 2 sets to win the match. State values: 0 intro text, 1
 * tally pause, 2 slide to the serve spot, 3 slide back to centre, 4 serve, 5, 6, 7, 8 and 13 the
 * rally phases run by checkBounce, handleStrike, handleRebound, handleDefend and handleRelease, 10
 * and 11 free flight, 12 ball on the ground, 14 streak panel, 20 match banner, 21 reward panel, 22
 * score panel.
 */
public final class GameScreen {
    public Sprite leftSprite;
    public Sprite leftBackSprite;
    public Sprite rightSprite;
    public Sprite rightBackSprite;

    private long frameStartTime = 0L;
    private int rightTally;
    private int leftTally;
    private int rightWins;
    private int leftWins;
    private boolean actionDone;
    private boolean ready;
    public boolean loaded = false;
    private int distanceToTarget;
    private int heightGap;
    private int stepX;
    private int stepY;
    private int posX;
    /**
     * Ball row, kept in 2..25 in most states by updatePhysics.
     */
    private int posY;
    /**
     * Ball height above its shadow; a value below 2 counts as touching the ground.
     */
    private int powerLevel;
    private int targetX;
    private int aimY;
    /**
     * Above 20, posY steps every flightTime / 23 frames; below 20, it steps every frame.
     */
    private int flightTime;
    private boolean crouched = false;
    private int moveDirection;
    /**
     * Frames spent on the ground this rally; 35 ends it.
     */
    private int attempts;
    /**
     * Hop budget for the ground bounce: 6 at each new serve, less 3 per touch.
     */
    private int fallCount;
    public int stage;
    public boolean flipped = false;
    public boolean landed = false;
    public boolean bounced = false;
    public boolean hitTarget = false;
    public boolean pending = false;
    public boolean showHint = false;
    public boolean thrown = false;
    public boolean finished = false;
    private byte state;
    /**
     * Read only by updatePhysics case 11.
     */
    public byte prevState;
    public byte introPhase;
    /**
     * Set by handleRebound, read by handleDefend and updatePhysics case 11.
     */
    private byte dirSign;
    private boolean reachedLimit;
    public int frameCounter;
    /**
     * frameCounter advances every period frames: 3 normally, growing by 100 per step once the ball
     * rests.
     */
    public int period;
    public int frameNo;
    public int counter;
    /**
     * -1 or 1; the side that scored last and serves next.
     */
    public int sideSign;
    private int hintTimer;
    /**
     * Band widths in meter units, the same as aimPos.
     */
    private int hintWide;
    private int hintNarrow;
    /**
     * Marker offset on the meter; 47 is the centre.
     */
    private int aimPos;
    private int aimStep;
    public int result;
    public byte mode;
    private int startX;
    public int parallax;
    public int parallaxShift;
    public boolean resetReady;
    public int slideY;
    public int textIndex;
    public boolean isUpper;
    public byte subState;
    public byte imageKind;
    public byte winner;
    public boolean leftWon;
    /**
     * Consecutive points: positive for the left, negative for the right, at most 3 either way.
     */
    public int streak;
    public Image backBuffer = null;
    public Graphics backGraphics;
    public boolean initialized = false;
    public boolean leftDone;
    public boolean rightDone;
    public boolean midDone;
    public boolean backDone;
    public boolean quit = false;
    public Image larryImage = null;
    public Image larryBackImage = null;
    public int imageVariant = 0;
    public int tickCount;
    public boolean endShown = false;
    public static boolean canvasReady = false;
    public static boolean blinkFlag;
    public static boolean cacheReady = false;

    public GameScreen() {
        reset();
    }

    /**
     * Scores the finished rally from result, mode, sideSign and state, then prepares the next
     * serve. Combinations in neither list score nothing and leave sideSign and streak as they
     * were.
     */
    public final void resetRound() {
        backDone = false;
        midDone = false;
        rightDone = false;
        leftDone = false;
        period = 3;
        frameNo = 1;
        actionDone = false;
        if ((result == 6 || result == 5 || result == 4) && mode == 1 && sideSign == -1
                || (result == 6 || result == 5 || result == 4) && mode == 3
                || result == 6 && mode == 2) {
            // Both branches set sideSign to the scorer, who serves next: -1 waits for the left
            // key, and 1 serves on its own in runFrame.
            sideSign = -1;
            leftTally++;
            // streak counts consecutive points, 1..3 for the left and -1..-3 for the right. A left
            // point after right points restarts at 1. Worked: 2 becomes 3, and -2 becomes 1.
            if (streak >= 0 && streak < 3) {
                streak++;
            } else {
                streak = 1;
            }
        } else if (result == 0
                || result == -1
                || result == -2
                || result == -3
                || (mode == 3 && state == 8 && result == 1)
                || (result == 1 && mode == 1)
                || (result == 1 && mode == 2)) {
            sideSign = 1;
            rightTally++;
            // Mirror of the left rule: 1 becomes -1, and -2 becomes -3.
            if (streak <= -3 || streak > 0) {
                streak = -1;
            } else {
                streak--;
            }
        }
        // Seven points end a set. Tallies and streak clear, the set goes to the scorer's wins, and
        // sideSign flips so the other side serves first. reachedLimit later sends state 3 back
        // through the intro.
        if (leftTally >= 7) {
            introPhase = 0;
            reachedLimit = true;
            streak = 0;
            rightTally = 0;
            leftTally = 0;
            leftWins++;
            sideSign = -sideSign;
            leftWon = true;
        } else if (rightTally >= 7) {
            introPhase = 0;
            reachedLimit = true;
            streak = 0;
            rightTally = 0;
            leftTally = 0;
            rightWins++;
            sideSign = -sideSign;
            leftWon = false;
        } else {
            reachedLimit = false;
        }
        // Two set wins end the match. winner is cleared only by reset, so every later call takes
        // the overlay branch below.
        if (leftWins == 2) {
            winner = 1;
            state = 20;
        } else if (rightWins == 2) {
            winner = 2;
            state = 20;
        }
        if (winner == 0) {
            attempts = 0;
            fallCount = 6;
            frameNo = 1;
            ready = false;
            mode = 1;
            actionDone = false;
            stage = 0;
            // A third straight point shows the state 14 panel. loadCharImage reads streak, so it
            // must run before streak is cleared here.
            if (streak == 3 || streak == -3) {
                slideY = -40;
                loadCharImage();
                streak = 0;
                TrophyScreen.overlayActive = true;
                state = 14;
            } else if (!resetReady) {
                state = 3;
            }
            showHint = false;
            landed = false;
            flipped = false;
            pending = false;
            crouched = false;
            powerLevel = 26;
            flightTime = 190;
            // The right side serves from posX 110 at posY 2, the left from -110 at posY 25; state
            // 2 slides posX to targetX. frameNo restarts at 1, so startX is the delay in frames
            // before the right side's serve.
            if (sideSign == 1) {
                stepX = -1;
                stepY = 1;
                mode = 2;
                posY = 2;
                targetX = 110;
                startX = TextDraw.nextRandom(70) + 10;
                leftBackSprite.speed = 5;
                leftSprite.speed = 5;
                rightSprite.speed = 3;
                rightBackSprite.speed = 5;
            } else {
                stepX = 1;
                stepY = -1;
                posY = 25;
                targetX = -110;
                leftBackSprite.speed = 5;
                leftSprite.speed = 3;
                rightSprite.speed = 5;
                rightBackSprite.speed = 5;
            }
        } else {
            TrophyScreen.overlayActive = true;
        }
    }

    /**
     * Picks the picture and caption for the streak panel. The caption base is 30 or 36 for a left
     * streak and 33 or 39 for a right one (streak -3). imageVariant indexes
     * LayoutTables.offsetPairs in paint, where larryBackImage is drawn only for imageKind 0. An
     * exception ends loading silently; fields not yet assigned keep their earlier images.
     */
    public final void loadCharImage() {
        subState = 0;
        imageKind = (byte) TextDraw.nextRandom(2);
        if (streak == -3) {
            isUpper = false;
            if (imageKind == 1) {
                textIndex = TextDraw.nextRandom(3) + 33;
            } else {
                textIndex = TextDraw.nextRandom(3) + 39;
            }
        } else {
            isUpper = true;
            if (imageKind == 1) {
                textIndex = TextDraw.nextRandom(3) + 30;
            } else {
                textIndex = TextDraw.nextRandom(3) + 36;
            }
        }
        try {
            if (imageKind == 1) {
                larryImage = Image.createImage(GameImages.girlImagePaths[TrophyScreen.slotOne]);
                larryBackImage = null;
            }
            if (imageKind == 0) {
                larryImage = Image.createImage("/image/larry_b.png");
                if (isUpper) {
                    if (TextDraw.nextRandom(2) == 0) {
                        larryBackImage = Image.createImage("/image/larry_b_1.png");
                        imageVariant = 0;
                    } else {
                        larryBackImage = Image.createImage("/image/larry_b_2.png");
                        imageVariant = 1;
                    }
                } else {
                    larryBackImage = Image.createImage("/image/larry_b_3.png");
                    imageVariant = 2;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts a new match and clears all rally, set and match counters. Menu, team and two
     * TrophyScreen images are dropped and collected before loadSceneImages, so the scene images
     * load without those still held.
     */
    public final void reset() {
        this.loaded = false;
        canvasReady = false;
        endShown = false;
        backDone = false;
        midDone = false;
        rightDone = false;
        leftDone = false;
        flipped = false;
        landed = false;
        bounced = false;
        hitTarget = false;
        pending = false;
        showHint = false;
        thrown = false;
        actionDone = false;
        ready = false;
        quit = false;
        TrophyScreen.overlayActive = false;
        initialized = false;
        resetReady = true;
        result = 0;
        posX = 0;
        posY = 25;
        powerLevel = 26;
        stepX = 1;
        stepY = -1;
        aimStep = 1;
        period = 3;
        // introPhase 1 skips the set-result text, which only follows a finished set.
        introPhase = 1;
        stage = 0;
        counter = 0;
        winner = 0;
        targetX = -110;
        aimY = 0;
        flightTime = 190;
        mode = 1;
        startX = 0;
        rightTally = 0;
        leftTally = 0;
        rightWins = 0;
        leftWins = 0;
        parallax = 0;
        dirSign = 1;
        sideSign = -1;
        parallaxShift = 0;
        tickCount = 0;
        state = 0;
        prevState = 0;
        GameImages.releaseMenuImages();
        GameImages.releaseTeamImages();
        TrophyScreen.buffer = null;
        TrophyScreen.hudImage = null;
        System.gc();
        GameImages.loadSceneImages();
        rightSprite = new Sprite(200, 0, 1, 0, TrophyScreen.targetSlot, 0);
        rightBackSprite = new Sprite(200, 0, 1, 22, TrophyScreen.targetSlot, 1);
        leftSprite = new Sprite(200, 0, -1, 22, TrophyScreen.slotOne);
        leftBackSprite = new Sprite(200, 0, -1, 0, TrophyScreen.slotTwo);
        leftSprite.speed = 3;
        try {
            // The buffer covers the screen above the sand strip; paint blits it at 0,0 instead of
            // redrawing the gradient each frame.
            backBuffer = Image.createImage(240, 320 - GameImages.sandImage.getHeight());
            backGraphics = backBuffer.getGraphics();
        } catch (Exception e) {
        }
        // sky gradient
        for (int i = 0; i < 60; i++) {
            // Each pass paints a band 4 px shorter and one step darker over the last. The bottom 4
            // px keep (150, 180, 250), and the top ends at (91, 121, 191) after 60 passes.
            backGraphics.setColor(150 - i, 180 - i, 250 - i);
            backGraphics.fillRect(0, 0, 240, 320 - GameImages.sandImage.getHeight() - 4 * i);
        }
        if (LarryMiddlet.currentScreen == 4) {
            MainCanvas.previousState = 3;
        } else {
            LarryMiddlet.currentScreen = 3;
        }
        cacheReady = true;
    }

    /**
     * Sums the four stats of slotOne and slotTwo and returns the 1-based row of frameIndices
     * holding that sum, or -1 when no row does. The first matching row wins.
     */
    public final int findComboIndex() {
        int total = GameImages.girlStats[TrophyScreen.slotOne][0]
                + GameImages.girlStats[TrophyScreen.slotOne][1]
                + GameImages.girlStats[TrophyScreen.slotOne][2]
                + GameImages.girlStats[TrophyScreen.slotOne][3]
                + GameImages.girlStats[TrophyScreen.slotTwo][0]
                + GameImages.girlStats[TrophyScreen.slotTwo][1]
                + GameImages.girlStats[TrophyScreen.slotTwo][2]
                + GameImages.girlStats[TrophyScreen.slotTwo][3];
        for (int i = 0; i < GameImages.frameIndices.length; i++) {
            for (int j = 0; j < GameImages.frameIndices[i].length; j++) {
                if (GameImages.frameIndices[i][j] == total) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    public final void scoreRound() {
        int comboIndex = findComboIndex();
        // offset + 6 indexes rewardTable, so comboIndex - rankIndex must lie between -6 and the
        // row length minus 7. Worked: comboIndex 3 and rankIndex 5 give offset -2, column 4.
        int offset = comboIndex - GameImages.rankIndex[TrophyScreen.targetSlot];
        if (this.winner == 1) {
            TrophyScreen.swipeStart = GameImages.sellPrices[TrophyScreen.targetSlot][0];
        } else {
            TrophyScreen.swipeStart = GameImages.sellPrices[TrophyScreen.targetSlot][1];
        }
        TrophyScreen.swipeStart += GameImages.rewardTable[TrophyScreen.targetSlot][offset + 6];
        TrophyScreen.score += TrophyScreen.swipeStart;
        // overlay keeps the highest score reached.
        if (TrophyScreen.score > TrophyScreen.overlay) {
            TrophyScreen.overlay = TrophyScreen.score;
        }
    }

    /**
     * Leaves the match for screen 2. Each loading step is followed by repaint and serviceRepaints
     * so the progress shows before the next blocking load. The steps add 5 + 4 × 20 = 85 before
     * loadProgress returns to -1.
     */
    public final void advanceStage() {
        if (!LarryMiddlet.cheatMode) {
            GameImages.girlLevels[TrophyScreen.slotOne]--;
            GameImages.girlLevels[TrophyScreen.slotTwo]--;
        }
        GameImages.loadProgress += 5;
        ((Canvas) LarryMiddlet.canvas).repaint();
        ((Canvas) LarryMiddlet.canvas).serviceRepaints();
        GameImages.releaseSceneImages();
        GameImages.loadProgress += 20;
        ((Canvas) LarryMiddlet.canvas).repaint();
        ((Canvas) LarryMiddlet.canvas).serviceRepaints();
        GameImages.loadTeamImages();
        GameImages.loadProgress += 20;
        ((Canvas) LarryMiddlet.canvas).repaint();
        ((Canvas) LarryMiddlet.canvas).serviceRepaints();
        GameImages.loadMenuImages(false, false);
        GameImages.loadProgress += 20;
        ((Canvas) LarryMiddlet.canvas).repaint();
        ((Canvas) LarryMiddlet.canvas).serviceRepaints();
        GameImages.loadFrameImages();
        GameImages.loadProgress += 20;
        ((Canvas) LarryMiddlet.canvas).repaint();
        ((Canvas) LarryMiddlet.canvas).serviceRepaints();
        // Prices are read before targetSlot is incremented below; the other order would pay from
        // the next slot's row.
        if (TrophyScreen.targetSlot < 8) {
            if (this.winner == 1) {
                TrophyScreen.funds += GameImages.buyPrices[TrophyScreen.targetSlot][0];
            } else {
                TrophyScreen.funds += GameImages.buyPrices[TrophyScreen.targetSlot][1];
            }
        }

        for (int i = 0; i < GameImages.girlPlayed.length; i++) {
            GameImages.girlPlayed[i] = false;
        }
        this.backBuffer = null;
        TrophyScreen.targetSlot++;
        TrophyScreen.overlayActive = false;
        MainCanvas.currentTrack = -1;
        cacheReady = false;
        System.gc();
        LarryMiddlet.currentScreen = 2;
        TrophyScreen.mode = 1;
        GameImages.loadProgress = -1;
    }

    /**
     * Drives the left pair. Each sprite's speed works as an action code: 0, 1, 2, 3, 4 and 7 run
     * playFall, playAttack, playRise, playHit, playJump and playSpecial once moveToward reports
     * arrival. The sprite then moves on to another code, mostly 5, the idle one. leftSprite sets
     * leftDone and leftBackSprite sets rightDone.
     */
    public final void updateStates() {
        switch (leftSprite.speed) {
            case 0:
                if (leftSprite.moveToward(20, leftSprite.lane) && leftSprite.playFall(thrown)) {
                    thrown = false;
                    leftSprite.speed = 5;
                }
                break;
            case 1:
                // With landed true, short-circuit evaluation skips moveToward and goes straight to
                // playAttack; otherwise playAttack waits until moveToward reports arrival.
                if (!landed && !leftSprite.moveToward(88, leftSprite.lane)
                        && (state != 8 || !leftSprite.moveToward(88, leftSprite.lane))
                        || !leftSprite.playAttack(landed, bounced)) {
                    break;
                }
                bounced = false;
                landed = false;
                // Except for result 2, the attacker drops to code 0 and its partner takes code 4.
                if (result != 2) {
                    leftSprite.speed = 0;
                    leftBackSprite.speed = 4;
                    break;
                }
                leftSprite.speed = 5;
                break;
            case 2:
                if (leftSprite.moveToward(20, 16) && leftSprite.playRise(hitTarget)) {
                    hitTarget = false;
                    leftSprite.speed = 5;
                }
                break;
            case 3:
                if (leftSprite.moveToward(LayoutTables.sizes[leftSprite.speed], leftSprite.lane)) {
                    leftDone = true;
                    if (leftSprite.playHit(stage)) {
                        leftSprite.speed = 5;
                    }
                }
                break;
            case 4:
                if (leftSprite.moveToward(20, leftSprite.lane) && leftSprite.playJump(pending, flipped)) {
                    pending = false;
                    flipped = false;
                    leftSprite.speed = 5;
                }
                break;
            case 5:
                // The idle spot depends on the partner: sizes[6] while the partner runs code 0, 2,
                // 4 or 5, and sizes[5] otherwise.
                if (leftBackSprite.speed != 2
                        && leftBackSprite.speed != 0
                        && leftBackSprite.speed != 4
                        && leftBackSprite.speed != 5) {
                    if (leftSprite.moveToward(LayoutTables.sizes[5], leftSprite.lane)) {
                        leftSprite.advanceIdle();
                        leftDone = true;
                    }
                    break;
                }
                if (leftSprite.moveToward(LayoutTables.sizes[6], leftSprite.lane)) {
                    leftSprite.advanceIdle();
                    leftDone = true;
                }
                break;
            case 7:
                if (!finished
                    && (
                        landed
                            || state == 5 && (leftSprite.moveToward(110, leftSprite.lane) || leftSprite.moveToward(110, leftSprite.lane))
                            || state == 8
                                && (result == 3 || result == -2 || result == -4)
                                && mode == 2
                                && (
                                    leftSprite.moveToward(110, leftSprite.lane)
                                        || leftSprite.moveToward(110, leftSprite.lane)
                                        || leftSprite.moveToward(110, leftSprite.lane)
                                )
                    )
                    && leftSprite.playSpecial(landed, false)) {
                    landed = false;
                    if (state == 13) {
                        leftSprite.speed = 5;
                        break;
                    }
                    leftSprite.speed = 0;
                    leftBackSprite.speed = 4;
                }
                break;
            default:
                break;
        }

        switch (leftBackSprite.speed) {
            case 0:
                if (leftBackSprite.moveToward(20, leftBackSprite.lane) && leftBackSprite.playFall(thrown)) {
                    thrown = false;
                    leftBackSprite.speed = 5;
                    return;
                }
                break;
            case 1:
                if (!landed && (state != 5 || !leftBackSprite.moveToward(88, aimY - 2))
                        && (state != 8 || !leftBackSprite.moveToward(88, aimY - 2))
                        || !leftBackSprite.playAttack(landed, bounced)) {
                    break;
                }
                bounced = false;
                landed = false;
                leftBackSprite.speed = 0;
                return;
            case 2:
                if (leftBackSprite.moveToward(16, 10) && leftBackSprite.playRise(hitTarget)) {
                    hitTarget = false;
                    leftBackSprite.speed = 5;
                    return;
                }
                break;
            case 3:
                if (leftBackSprite.moveToward(LayoutTables.sizes[leftBackSprite.speed], leftBackSprite.lane)) {
                    rightDone = true;
                    if (leftBackSprite.playHit(stage)) {
                        leftBackSprite.speed = 5;
                        return;
                    }
                }
                break;
            case 4:
                if (leftBackSprite.moveToward(12, leftBackSprite.lane) && leftBackSprite.playJump(pending, flipped)) {
                    pending = false;
                    flipped = false;
                    leftBackSprite.speed = 5;
                    return;
                }
                break;
            case 5:
                // Unlike the first sprite's test, a partner in code 5 is not counted here.
                if (leftSprite.speed != 2 && leftSprite.speed != 0 && leftSprite.speed != 4) {
                    if (leftBackSprite.moveToward(LayoutTables.sizes[5], leftBackSprite.lane)) {
                        leftBackSprite.advanceIdle();
                        rightDone = true;
                        return;
                    }
                    break;
                }
                if (leftBackSprite.moveToward(LayoutTables.sizes[6], leftBackSprite.lane)) {
                    leftBackSprite.advanceIdle();
                    rightDone = true;
                    return;
                }
                break;
            case 7:
                if ((!finished
                        && (landed
                            || state == 5 && leftBackSprite.moveToward(95, aimY)
                            || state == 8
                                && result == 4
                                && mode == 2
                                && (leftBackSprite.moveToward(110, aimY) || leftBackSprite.moveToward(110, aimY)))
                        || mode == 3
                            && state == 6
                            && (result == 2 || result == 1)
                            && leftBackSprite.moveToward(70, aimY))
                    && leftBackSprite.playSpecial(landed, false)) {
                    landed = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Right-pair counterpart of updateStates with literal positions. rightSprite sets midDone and
     * rightBackSprite sets backDone. After playRise both go to code 4, not 5.
     */
    public final void updateBackStates() {
        switch (rightSprite.speed) {
            case 0:
                if (rightSprite.moveToward(20, rightSprite.lane) && rightSprite.playFall(thrown)) {
                    thrown = false;
                    rightSprite.speed = 5;
                }
                break;
            case 1:
                if (!landed && !rightSprite.moveToward(LayoutTables.sizes[rightSprite.speed], rightSprite.lane)
                        && (state != 8 || result == 6 || !rightSprite.moveToward(LayoutTables.sizes[rightSprite.speed], rightSprite.lane))
                        && (result != 6 || state != 8 || !rightSprite.moveToward(LayoutTables.sizes[rightSprite.speed], rightSprite.lane))
                        || !rightSprite.playAttack(landed, bounced)) {
                    break;
                }
                bounced = false;
                landed = false;
                thrown = false;
                // rightSprite returns to idle only for result 5 or 1 in state 13. Otherwise it
                // drops to code 0 and rightBackSprite takes code 4.
                if (result != 5 && result != 1 || state != 13) {
                    rightSprite.speed = 0;
                    rightBackSprite.speed = 4;
                    break;
                }
                rightSprite.speed = 5;
                break;
            case 2:
                if (rightSprite.moveToward(16, 17) && rightSprite.playRise(hitTarget)) {
                    hitTarget = false;
                    rightSprite.speed = 4;
                }
                break;
            case 3:
                if (rightSprite.moveToward(120, rightSprite.lane)) {
                    midDone = true;
                    if (rightSprite.playHit(stage)) {
                        rightSprite.speed = 5;
                    }
                }
                break;
            case 4:
                if (rightSprite.moveToward(20, rightSprite.lane) && rightSprite.playJump(pending, flipped)) {
                    pending = false;
                    flipped = false;
                    rightSprite.speed = 5;
                }
                break;
            case 5:
                if (rightBackSprite.speed != 2
                        && rightBackSprite.speed != 0
                        && rightBackSprite.speed != 4
                        && rightBackSprite.speed != 5) {
                    if (rightSprite.moveToward(30, rightSprite.lane)) {
                        midDone = true;
                        rightSprite.advanceIdle();
                    }
                    break;
                }
                if (rightSprite.moveToward(80, rightSprite.lane)) {
                    midDone = true;
                    rightSprite.advanceIdle();
                }
                break;
            case 7:
                if (!landed
                        && (state != 5 || !rightSprite.moveToward(87, rightSprite.lane))
                        && (state != 8 || !rightSprite.moveToward(95, aimY))
                        && (state != 8 || mode != 3 || result != 3 && result != 6
                            || !rightSprite.moveToward(87, rightSprite.lane) && !rightSprite.moveToward(87, rightSprite.lane))
                        || !rightSprite.playSpecial(landed, false)) {
                    break;
                }
                landed = false;
                rightSprite.speed = 0;
                rightBackSprite.speed = 4;
                break;
            default:
                break;
        }

        switch (rightBackSprite.speed) {
            case 0:
                if (rightBackSprite.moveToward(20, rightBackSprite.lane) && rightBackSprite.playFall(thrown)) {
                    thrown = false;
                    rightBackSprite.speed = 5;
                    return;
                }
                break;
            case 1:
                if (!landed
                        && (state != 5 || !rightBackSprite.moveToward(95, rightBackSprite.lane))
                        && (state != 8 || result == 2 || !rightBackSprite.moveToward(95, rightBackSprite.lane))
                        && (state != 8 || result != 2 || !rightBackSprite.moveToward(85, rightBackSprite.lane))
                        || !rightBackSprite.playAttack(landed, bounced)) {
                    break;
                }
                bounced = false;
                landed = false;
                rightBackSprite.speed = 0;
                rightSprite.speed = 4;
                return;
            case 2:
                if (rightBackSprite.moveToward(20, 17) && rightBackSprite.playRise(hitTarget)) {
                    hitTarget = false;
                    rightBackSprite.speed = 4;
                    return;
                }
                break;
            case 3:
                if (rightBackSprite.moveToward(125, rightBackSprite.lane) && rightBackSprite.playHit(stage)) {
                    rightBackSprite.speed = 5;
                    return;
                }
                break;
            case 4:
                if (rightBackSprite.moveToward(20, rightBackSprite.lane) && rightBackSprite.playJump(pending, flipped)) {
                    pending = false;
                    flipped = false;
                    rightBackSprite.speed = 5;
                    return;
                }
                break;
            case 5:
                if (rightSprite.speed != 2 && rightSprite.speed != 0 && rightSprite.speed != 4) {
                    if (rightBackSprite.moveToward(30, rightBackSprite.lane)) {
                        backDone = true;
                        rightBackSprite.advanceIdle();
                        return;
                    }
                    break;
                }
                if (rightBackSprite.moveToward(80, rightBackSprite.lane)) {
                    backDone = true;
                    rightBackSprite.advanceIdle();
                    return;
                }
                break;
            case 7:
                if (!landed
                        && (state != 5 || !rightBackSprite.moveToward(155, rightBackSprite.lane))
                        && (state != 8 || !rightBackSprite.moveToward(155, rightBackSprite.lane))
                        && (state != 8 || !rightBackSprite.moveToward(50, rightBackSprite.lane))
                        || !rightBackSprite.playSpecial(landed, false)) {
                    break;
                }
                rightBackSprite.speed = 0;
                rightSprite.speed = 4;
                landed = false;
                break;
            default:
                break;
        }
    }

    /**
     * Advances the ball one frame. posX and posY move by state first, then powerLevel (height
     * above the shadow) follows from the distance travelled, then the ground check runs.
     */
    public final void updatePhysics() {
        switch (state) {
            case 2:
                ready = false;
                if (posX < targetX) {
                    posX += 7;
                } else if (posX > targetX) {
                    posX -= 7;
                }

                if (Math.abs(posX - targetX) <= 7) {
                    powerLevel = 26;
                    posX = targetX;
                    frameNo = 1;
                    ready = true;
                    state = 4;
                }
                break;
            case 3:
                if (posX < -7) {
                    posX += 7;
                } else if (posX > 7) {
                    posX -= 7;
                }

                if (Math.abs(posX) <= 7) {
                    if (reachedLimit) {
                        resetReady = true;
                        break;
                    }
                    state = 1;
                }
                break;
            case 4:
                // Runs every serve frame: mode 1 for a left serve, 2 for a right one. The
                // receiver's front sprite gets code 1 or 7 depending on result.
                if (sideSign == -1) {
                    mode = 1;
                    rightBackSprite.speed = 4;
                    if (result != 6 && result != 3) {
                        rightSprite.speed = 1;
                    } else {
                        rightSprite.speed = 7;
                    }
                } else {
                    mode = 2;
                    leftBackSprite.speed = 4;
                    if (result != 4 && result != 3 && result != -1 && result != -3) {
                        leftSprite.speed = 1;
                    } else {
                        leftSprite.speed = 7;
                    }
                }

                this.settleLanding();
                break;
            case 12:
                posX += stepX;
                break;
            default:
                // Horizontal rate: 3 per frame in states 5 and 13. In state 6 it is 7 per 12
                // frames once flightTime is below 20. Every other state moves 2 per frame. The
                // exact posX values tested by the contact handlers depend on these rates.
                if (state != 5 && state != 13) {
                    if (state == 6 && flightTime < 20) {
                        if (moveDirection == 1) {
                            // Frames with frameNo % 3 == 0 and frames with frameNo % 4 == 2 each
                            // add a step. Frame 6 of every 12 counts twice, so the ball moves 7
                            // steps in 12 frames.
                            if (frameNo % 3 == 0) {
                                posX += stepX;
                            }

                            if (frameNo % 4 == 2) {
                                posX += stepX;
                            }
                        } else {
                            if (frameNo % 3 == 0) {
                                posX += stepX;
                            }

                            if (frameNo % 4 == 2) {
                                posX += stepX;
                            }
                        }
                    } else {
                        posX += 2 * stepX;
                    }
                } else {
                    posX += 3 * stepX;
                }

                // posY steps every flightTime / 23 frames: 190 gives every 8th frame, 132 every
                // 5th, 72 every 3rd, and 23 to 45 every frame. No assignment in this class gives
                // flightTime 21 or 22, which would make the divisor 0. No assignment gives exactly
                // 20 either, a value that moves posY neither here nor in the branch below.
                if (flightTime > 20 && frameNo % (flightTime / 23) == 0) {
                    if (state == 8) {
                        posY += 2 * stepY;
                    }

                    posY += 2 * stepY;
                } else if (flightTime == 0 || flightTime < 20) {
                    if (state == 7) {
                        if (frameNo % 2 == 0) {
                            posY += stepY;
                        }
                    } else {
                        posY += stepY;
                    }
                }

                // posY is clamped to 2..25 only outside states 11 and 12, and not when mode is 3
                // with result 0. In that case aimY becomes 50 instead, but never in state 11.
                if (state == 11 && (mode != 2 || result != -2) && (mode != 3 || result == 0)) {
                    break;
                }
                if (mode == 3 && result == 0) {
                    aimY = 50;
                    break;
                }
                if (state != 11 && state != 12) {
                    if (posY < 2) {
                        posY = 2;
                    }

                    if (posY > 25) {
                        posY = 25;
                    }
                }
                break;
        }

        // heightGap counts rows from the start row: 25 when stepY is -1, otherwise 2, including
        // stepY 0.
        this.distanceToTarget = Math.abs(posX - targetX);
        if (stepY == -1) {
            this.heightGap = Math.abs(posY - 25);
        } else {
            this.heightGap = Math.abs(posY - 2);
        }

        switch (state) {
            case 5:
                if ((result != 6 && result != 3 || mode == 2)
                        && (result != 4 && result != 3 && result != -1 && result != -3 || mode != 2)) {
                    // Integer arithmetic runs left to right and truncates at each division, so the
                    // operand order is part of the curve. Worked: d = 60 gives -100, -6000, -2000,
                    // -22, then 87; d = 110 gives 84; d = 0 gives 49. That 49 lies in the 48..50
                    // window settleLanding leaves state 4 through, so the height carries over
                    // without a jump.
                    powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 89 + this.distanceToTarget + 49;
                    break;
                }
                // Steeper arc, used for result 6 or 3 outside mode 2 and for result 4, 3, -1 or -3
                // in mode 2. d = 0 gives 49, and d = 60 gives (-150 + 300) / 2 + 49 = 124.
                powerLevel = (
                            -5 * (this.distanceToTarget * this.distanceToTarget) / 120 + 5 * this.distanceToTarget
                        )
                        / 2
                        + 49;
                break;
            case 6:
                if (flightTime < 20) {
                    // 2 * h * 2 * h is 4h². Worked: h = 10 gives -2800 / 90 + 80 + 22 = 71.
                    powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 90 + 8 * this.heightGap + 22;
                    break;
                }
                powerLevel = -6 * (this.distanceToTarget * this.distanceToTarget) / 120 + 4 * this.distanceToTarget + 15;
                break;
            case 7:
                // Every third frame powerLevel snaps to the curve at heightGap. Between snaps it
                // climbs 2 per frame while it is below the curve at heightGap + 1.
                if (frameNo % 3 == 0) {
                    powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 92 + 10 * this.heightGap + 42;
                    break;
                }
                if (powerLevel < -7 * (2 * (this.heightGap + 1) * 2 * (this.heightGap + 1)) / 92 + 10 * (this.heightGap + 1) + 42) {
                    powerLevel += 2;
                }
                break;
            case 8:
                if (result == -2 && mode == 3 && crouched
                    || (result == -2 || result == 3 || result == -3) && mode == 2 && !crouched
                    || state == 8 && mode == 3 && (result == 6 || result == 3)
                    || result == 4 && mode == 3 && posX == 16
                    || result == 6 && mode == 2 && crouched) {
                    // Steep branch: powerLevel falls 7 per frame and posX gets no extra step, so
                    // the ball moves 2 per frame instead of 4.
                    powerLevel -= 7;
                    break;
                }
                // Normal branch: an extra 2 * stepX on top of the shared step, and powerLevel
                // falls 4 per frame, 8 on every seventh frame.
                posX += 2 * stepX;
                if (frameNo % 7 == 0) {
                    powerLevel -= 8;
                    break;
                }
                powerLevel -= 4;
                break;
            case 10:
                if (result == 1 && sideSign == 1) {
                    posX += stepX;
                    powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 70 + this.distanceToTarget + 15;
                } else {
                    posX += stepX * 2;
                    powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 60 + this.distanceToTarget + 49;
                }

                // Every frame with posX above -2 mirrors targetX and reverses stepX.
                if (posX > -2) {
                    targetX = -targetX;
                    stepX = -stepX;
                }
                break;
            case 11:
                // prevState is read only here; each branch picks a curve for the state the ball
                // came from. When no branch matches, powerLevel keeps its value.
                if (prevState == 4 && sideSign == -1) {
                    posX += 2 * stepX;
                    powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 115 + this.distanceToTarget + 49;
                    break;
                }
                if (prevState == 5) {
                    if (sideSign == -1) {
                        powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 65 + 8 * this.heightGap + 42;
                    }

                    if (sideSign == 1) {
                        if (result == -1) {
                            powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 10 + this.distanceToTarget + 22;
                            break;
                        }
                        powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 30 + this.distanceToTarget + 15;
                    }
                    break;
                }
                if (prevState == 7) {
                    if (result == 0) {
                        if (frameNo % 2 == 0) {
                            posY -= stepY;
                        }

                        powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 92 + 10 * this.heightGap + 42;
                    }

                    if (dirSign == -1 && result == -1) {
                        powerLevel -= 6;
                    }
                    break;
                }
                if (prevState == 8) {
                    if (dirSign == -1) {
                        if (result == 5) {
                            powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 65 + 8 * this.heightGap + 22;
                            break;
                        }
                        if (result == 4) {
                            powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 65 + 8 * this.heightGap + 55;
                            break;
                        }
                        if (result == -1) {
                            powerLevel -= 6;
                            break;
                        }
                        powerLevel -= 5;
                        break;
                    }
                    if (result == 1) {
                        powerLevel = -7 * (2 * this.heightGap * 2 * this.heightGap) / 110 + 8 * this.heightGap + 55;
                        break;
                    }
                    if (result == -1) {
                        posX += stepX;
                        if (frameNo % 2 == 0) {
                            posY -= stepY;
                        }

                        posY -= stepY;
                        powerLevel = -2 * (this.distanceToTarget / 2) * this.distanceToTarget / 55 + this.distanceToTarget + 15;
                        break;
                    }
                    if (result == -2) {
                        powerLevel = -5 * this.distanceToTarget / 3 * this.distanceToTarget / 3 / 10 + this.distanceToTarget + 22;
                    }
                }
                break;
            case 12:
                // Ground hop: the curve is 0 at d = 0 and again at d = 4 * fallCount. fallCount
                // has already lost 3 at the first touch, so from 6 the first hop uses 3: d = 6
                // gives -9 + 18 = 9, and d = 12 gives 0 and the next touch. With fallCount 0 the
                // curve is never above 0, so the ball stays down.
                powerLevel = -5 * (this.distanceToTarget * this.distanceToTarget) / 20 + this.fallCount * this.distanceToTarget;
                break;
            case 13:
                if (result == 5 || result == 1) {
                    powerLevel = (-3 * (this.distanceToTarget * this.distanceToTarget) / 96 + 5 * this.distanceToTarget) / 2 + 15;
                }

                if (result == 2) {
                    powerLevel = (-3 * (this.distanceToTarget * this.distanceToTarget) / 96 + 5 * this.distanceToTarget) / 2 + 15;
                    break;
                }
                if (result == 3) {
                    powerLevel = -7 * this.distanceToTarget / 2 * this.distanceToTarget / 2 / 70 + 5 * this.distanceToTarget / 2 + 22;
                }
                break;
            default:
                break;
        }

        // ball on the ground: let it bounce out, then end the rally
        if (powerLevel < 2) {
            leftSprite.speed = 5;
            leftBackSprite.speed = 5;
            rightSprite.speed = 5;
            rightBackSprite.speed = 5;
            state = 12;
            // attempts counts frames with powerLevel below 2 in this rally, including every frame
            // after the ball has stopped. The 35th such frame ends the rally through resetRound,
            // which scores it from result.
            attempts++;
            if (attempts >= 35) {
                // state is set before resetRound because resetRound leaves the state alone when
                // resetReady is true.
                state = 2;
                this.resetRound();
                return;
            }
            // targetX = posX restarts distanceToTarget at 0 for the next hop.
            targetX = posX;
            powerLevel = 0;
            // Below 0 the ball stops: steps are zeroed and period grows by 100, so frameNo %
            // period is rarely 0 and frameCounter, which picks the ball's frame, stands still.
            // fallCount goes back to 0, so the next frame takes the -3 step again, and the two
            // branches alternate until attempts reaches 35.
            if (fallCount < 0) {
                period += 100;
                stepY = 0;
                stepX = 0;
                fallCount = 0;
                return;
            }
            fallCount -= 3;
        }
    }

    /**
     * Serve rise and fall in state 4, counted by counter from 1. From powerLevel 26: counters
     * 1..20 add 3 (86), 21..30 add 2 (106), 31..35 add 1 (111), 36..40 hold, 41..45 take 1 (106),
     * 46..55 take 2 (86), then 3 per frame. The exit window 48..50 is three wide, so the
     * 3-per-frame fall cannot step over it: from 86 it reaches 50 at counter 67.
     */
    public final void settleLanding() {
        if (state == 4) {
            if (stage != 2) {
                stage = 1;
            }

            counter++;
            if (counter <= 20 && counter >= 0) {
                powerLevel += 3;
            }

            if (counter <= 30 && counter > 20) {
                powerLevel += 2;
            }

            if (counter <= 35 && counter > 30) {
                powerLevel++;
            }

            if (counter <= 45 && counter > 40) {
                powerLevel--;
            }

            if (counter <= 55 && counter > 45) {
                powerLevel -= 2;
            }

            if (counter <= 90 && counter > 55) {
                powerLevel -= 3;
            }

            // Leaves state 4 only after counter 40, on the way down. With sideSign -1 a result
            // below -2 never passes, and result 0 passes without changing state; in both cases the
            // ball keeps falling until the reset below.
            if ((result >= -2 || sideSign == 1) && counter > 40 && powerLevel >= 48 && powerLevel <= 50) {
                if (result <= 1 && sideSign == -1) {
                    MainCanvas.resumeMusic();
                    stage = 2;
                    if (result == -2 || result == -1 || result == 1) {
                        targetX = posX;
                        stepY = -stepY;
                        if (result == -2) {
                            stepY = 0;
                            flightTime = 180;
                            prevState = state;
                            state = 11;
                        } else {
                            prevState = state;
                            state = 10;
                        }
                    }
                } else {
                    MainCanvas.resumeMusic();
                    if ((result == 4 || result == -1) && sideSign == 1) {
                        flightTime = 132;
                    }

                    if ((result == 5 || result == 3) && sideSign == -1) {
                        flightTime = 132;
                    }

                    stage = 2;
                    prevState = state;
                    state = 5;
                    counter = 1;
                }

                showHint = false;
            }

            // From 86 at counter 55 the value reaches -1 at counter 84. resetRound then scores the
            // point from result.
            if (powerLevel <= 0) {
                powerLevel = 0;
                this.resetRound();
            }
        }
    }

    /**
     * Sizes the timing bands from the two sides' stats. attack + defense is the divisor, so the
     * looked-up stats must not both be 0. Worked: attack 60 and defense 40 give hintWide 57 and
     * hintNarrow 19. mode picks which stat columns are compared.
     */
    public final void computeAim() {
        int attack = 0;
        int defense = 0;
        result = 0;
        aimPos = TextDraw.nextRandom(85) + 5;
        showHint = true;
        if (mode == 1) {
            attack = GameImages.girlStats[leftSprite.variant][0];
            defense = GameImages.scoreTable[TrophyScreen.targetSlot][rightSprite.variant][2];
        }

        if (mode == 3) {
            attack = GameImages.girlStats[leftSprite.variant][1];
            defense = (GameImages.scoreTable[TrophyScreen.targetSlot][rightSprite.variant][2]
                        + GameImages.scoreTable[TrophyScreen.targetSlot][rightBackSprite.variant][3])
                    / 2;
        }

        if (mode == 2) {
            if (state != 4) {
                attack = (GameImages.girlStats[leftSprite.variant][2] + GameImages.girlStats[leftBackSprite.variant][3]) / 2;
                defense = GameImages.scoreTable[TrophyScreen.targetSlot][rightSprite.variant][1];
            } else {
                attack = GameImages.girlStats[leftSprite.variant][2];
                defense = GameImages.scoreTable[TrophyScreen.targetSlot][rightSprite.variant][0];
            }
        }

        hintWide = attack * 95 / (attack + defense);
        if (hintWide <= 1) {
            hintNarrow = 1;
            return;
        }
        hintNarrow = hintWide / 3;
    }

    /**
     * Runs every frame of state 5. The exact posX tests work because a serve leaves posX at -110
     * or 110 and state 5 moves it 3 per frame: -110 + 3k passes -8, 22, 70 and 79, and 110 - 3k
     * passes 8, -22, -70 and -79. If the serve spot, the state 5 speed or these constants change,
     * a contact can be stepped over and never fires.
     */
    public final void checkBounce() {
        if (sideSign == -1) {
            if ((result == 3 || result == 6) && posX == -8) {
                landed = true;
            }

            if ((result == 1 || result == 2 || result == 4 || result == 5) && posX == 70) {
                landed = true;
            }

            if (result == 6) {
                return;
            }

            if (result == 3) {
                if (posX == 22) {
                    MainCanvas.resumeMusic();
                    stepY = -stepY;
                    flightTime = 14;
                    targetX = posX;
                    if (result == 3) {
                        flipped = true;
                        stepX = -stepX;
                        prevState = state;
                        mode = 2;
                        state = 6;
                        return;
                    }
                }
            } else if ((result == 4 || result == 2 || result == 5) && posX == 79) {
                // Snapping 79 to 80 puts posX on the values the later handlers test: 80 - 2k
                // reaches 8 in handleStrike, while 79 - 2k would skip it.
                posX = 80;
                targetX = posX;
                MainCanvas.resumeMusic();
                stepY = -stepY;
                if (result == 2) {
                    flightTime = 72;
                    flipped = true;
                    stepX = -stepX;
                    prevState = state;
                    mode = 2;
                    state = 6;
                    return;
                }
                if (result == 4) {
                    bounced = true;
                    flightTime = 14;
                    prevState = state;
                    state = 11;
                    return;
                }
                bounced = true;
                flightTime = 160;
                stepX = -stepX;
                prevState = state;
                state = 13;
                mode = 3;
                return;
            }
        } else if (result != 6 && result != 5 && result != 2 && result != 1 && result != -2) {
            if (result == 4 || result == 3 || result == -1 || result == -3) {
                if (posX == 8) {
                    landed = true;
                }

                if (posX == -22) {
                    if (result != -3) {
                        targetX = posX;
                        prevState = state;
                        MainCanvas.resumeMusic();
                        stepX = -stepX;
                    }

                    if (result == 4) {
                        flipped = true;
                        MainCanvas.resumeMusic();
                        stepY = -stepY;
                        flightTime = 14;
                        mode = 3;
                        state = 6;
                        return;
                    }
                    if (result == 3) {
                        MainCanvas.resumeMusic();
                        stepY = -stepY;
                        flightTime = 102;
                        state = 13;
                        mode = 2;
                        return;
                    }
                    if (result == -1) {
                        flightTime = 50;
                        state = 11;
                    }
                }
            }
        } else {
            if (posX == -70) {
                if (result != 6) {
                    bounced = true;
                }

                landed = true;
            }

            if (posX == -79) {
                // Same snap on the other side, so that -80 + 2k reaches -8 in handleStrike.
                posX = -80;
                targetX = posX;
                prevState = 5;
                MainCanvas.resumeMusic();
                stepY = -stepY;
                if (result == 6 || result == 5) {
                    flipped = true;
                    flightTime = 72;
                    stepX = -stepX;
                    mode = 3;
                    state = 6;
                    return;
                }
                if (result == 2) {
                    flightTime = 160;
                    stepX = -stepX;
                    state = 13;
                    mode = 2;
                    return;
                }
                if (result == 1) {
                    flightTime = 76;
                    stepX = -stepX;
                    state = 10;
                    return;
                }
                if (result == -2) {
                    state = 11;
                    targetX = posX;
                    flightTime = 150;
                    return;
                }
            }
        }
    }

    /**
     * Runs every frame of state 6. posX reaches 8 or -8 either at 2 per frame from ±80, or at 1
     * per frame from ±22 (flightTime 14 is below 20). At the contact stepX and flightTime become
     * 0, so in state 7 only posY moves. Every call away from posX 8 sets mode to 3, so mode stays
     * 2 only if the strike happens at 8.
     */
    public final void handleStrike() {
        hitTarget = false;
        if (posX == 8) {
            mode = 2;
            pending = true;
            targetX = posX;
            prevState = state;
            state = 7;
            flightTime = 0;
            stepX = 0;
            MainCanvas.resumeMusic();
            stepY = -stepY;
            this.computeAim();
            leftBackSprite.speed = 2;
            return;
        }
        mode = 3;
        if (posY == 5 && posX == -9) {
            pending = true;
        }

        if (posX == -8) {
            pending = true;
            targetX = posX;
            MainCanvas.resumeMusic();
            stepX = 0;
            flightTime = 0;
            stepY = -stepY;
            this.computeAim();
            prevState = state;
            state = 7;
            rightBackSprite.speed = 2;
        }
    }

    /**
     * Runs every frame of state 7. There stepX is 0 and posY changes by stepY only on even frames,
     * so each tested row is seen on two consecutive calls; the flag assignments give the same
     * result both times. Rows 2 and 25 are the clamp limits in updatePhysics, so a ball moving
     * toward them stops there and the test fires.
     */
    public final void handleRebound() {
        if (moveDirection == 1) {
            mode = 2;
            dirSign = 1;
            if (posY == 6) {
                hitTarget = true;
            }

            if (posY == 9 || posY == 8) {
                showHint = false;
                thrown = true;
            }

            if (posY == 2) {
                prevState = state;
                dirSign = 1;
                state = 8;
                targetX = posX;
                MainCanvas.resumeMusic();
                stepX = -1;
                stepY = -stepY;
                if (result == 4 && mode == 2) {
                    flightTime = 34;
                } else {
                    flightTime = 88;
                }

                leftSprite.speed = 1;
                return;
            }
        } else if (moveDirection == -1) {
            mode = 3;
            dirSign = -1;
            if (posY == 17 || posY == 18) {
                showHint = false;
                thrown = true;
            }

            if (posY == 22) {
                hitTarget = true;
            }

            // Only results above 0 and -2 turn into a defence; results 0 and -1 at this row go to
            // state 11 below.
            if (posY == 25 && (result > 0 || result == -2)) {
                prevState = state;
                dirSign = -1;
                state = 8;
                targetX = posX;
                MainCanvas.resumeMusic();
                stepX = 1;
                stepY = -stepY;
                if (state == 8 && mode == 3 && (result == 6 || result == 3)) {
                    flightTime = 34;
                } else {
                    flightTime = 90;
                }

                rightSprite.speed = 1;
                return;
            }
            if ((result == 0 || result == -1) && posY == 25) {
                prevState = state;
                state = 11;
                if (result == -1) {
                    flightTime = 80;
                    targetX = posX;
                    MainCanvas.resumeMusic();
                    stepX = 1;
                }
            }
        }
    }

    /**
     * Runs every frame of state 8. Outside the steep branch of updatePhysics case 8, posX moves 4
     * per frame (2 from the shared step plus 2 in case 8); inside it, only 2. The tested positions
     * fit those grids. From -8 at 4 per frame the ball passes 0, 8, 76 and 80, and at 2 per frame
     * -6, 0 and 22. From 8 at 4 per frame it passes -8, -60, -76 and -80, and at 2 per frame -4
     * and -22.
     */
    public final void handleDefend() {
        pending = false;
        if (dirSign == -1) {
            if (result != 6 && result != 3) {
                if (result != 5 && result != 2 && result != 1) {
                    if ((result == 4 || result == -2) && posX == 8) {
                        if (result == -2) {
                            // For result -2 in mode 3 this turns on the steep branch of
                            // updatePhysics case 8, where powerLevel falls 7 per frame and posX
                            // gets no extra step.
                            crouched = true;
                            targetX = posX;
                            MainCanvas.resumeMusic();
                            stepY = 0;
                            stepX = -stepX;
                            flightTime = 32;
                            return;
                        }
                        MainCanvas.resumeMusic();
                        targetX = posX;
                        flightTime = 0;
                        prevState = state;
                        state = 11;
                        return;
                    }
                } else {
                    if (posX == 76) {
                        if (result == 5 || result == 1) {
                            bounced = true;
                        }

                        landed = true;
                    }

                    if (posX == 80) {
                        if (result == 2) {
                            flipped = true;
                            targetX = posX;
                            MainCanvas.resumeMusic();
                            stepX = -stepX;
                            stepY = -stepY;
                            flightTime = 72;
                            prevState = state;
                            state = 6;
                            return;
                        }
                        if (result == 5) {
                            targetX = posX;
                            MainCanvas.resumeMusic();
                            stepY = -stepY;
                            prevState = state;
                            state = 11;
                            return;
                        }
                        if (result == 1) {
                            targetX = posX;
                            flightTime = 160;
                            MainCanvas.resumeMusic();
                            stepX = -stepX;
                            stepY = -stepY;
                            prevState = state;
                            state = 13;
                            mode = 3;
                            return;
                        }
                    }
                }
            } else {
                if (posX == -6) {
                    rightSprite.speed = 7;
                }

                if (posX == 0) {
                    landed = true;
                }

                if (posX == 22) {
                    targetX = posX;
                    prevState = state;
                    if (result == 3) {
                        flipped = true;
                        MainCanvas.resumeMusic();
                        stepX = -stepX;
                        stepY = -stepY;
                        flightTime = 14;
                        mode = 2;
                        state = 6;
                        return;
                    }
                    MainCanvas.resumeMusic();
                    flightTime = 50;
                    state = 11;
                    return;
                }
            }
        } else if (result != 5 && result != 2 && result != 4 && result != -1) {
            if (result != 6 && result != 1) {
                if (result == 3 || result == -2 || result == -3) {
                    leftSprite.speed = 7;
                    if (posX == -4) {
                        landed = true;
                    }

                    if (posX == -22) {
                        if (result == -2) {
                            flightTime = 45;
                            MainCanvas.resumeMusic();
                            stepX = -stepX;
                            targetX = posX;
                            prevState = state;
                            state = 11;
                            return;
                        }
                        if (result == 3) {
                            flipped = true;
                            targetX = posX;
                            MainCanvas.resumeMusic();
                            stepX = -stepX;
                            stepY = -stepY;
                            flightTime = 14;
                            prevState = state;
                            state = 6;
                        }
                    }
                }
            } else {
                if (result == 6 && posX == -6) {
                    rightBackSprite.speed = 7;
                }

                if (result == 6 && posX == 0) {
                    landed = true;
                }

                if (posX == -8) {
                    // For result 6 in mode 2 this turns on the steep branch of updatePhysics case
                    // 8, so from here on posX moves 2 per frame instead of 4.
                    crouched = true;
                    targetX = posX;
                    MainCanvas.resumeMusic();
                    stepX = -stepX;
                    if (result == 6) {
                        flightTime = 32;
                        return;
                    }
                    stepX = -stepX;
                    prevState = state;
                    state = 11;
                    MainCanvas.resumeMusic();
                    flightTime = 50;
                    leftSprite.speed = 5;
                    return;
                }
            }
        } else {
            if ((result == 4 || result == 2 || result == -1) && (posX == -60 || posX == -62)) {
                bounced = true;
            }

            if (posX == -76) {
                landed = true;
            }

            if (posX == -80) {
                if (result == -1) {
                    flightTime = 45;
                    MainCanvas.resumeMusic();
                    stepX = -stepX;
                    targetX = posX;
                    prevState = state;
                    state = 11;
                    return;
                }
                if (result == 2) {
                    targetX = posX;
                    flightTime = 160;
                    MainCanvas.resumeMusic();
                    stepX = -stepX;
                    stepY = -stepY;
                    prevState = state;
                    state = 13;
                    mode = 2;
                    return;
                }
                MainCanvas.resumeMusic();
                stepX = -stepX;
                stepY = -stepY;
                flipped = true;
                targetX = posX;
                flightTime = 72;
                prevState = state;
                mode = 3;
                state = 6;
                return;
            }
        }
    }

    /**
     * Runs every frame of state 13, where posX moves 3 per frame. The entry points differ by their
     * remainder mod 3, hence the paired tests. From 80 the ball passes 2, -70 and -79. From -22 it
     * passes 2, 71 and 80. From -80 it passes 1, 70 and 79.
     */
    public final void handleRelease() {
        // Near the centre the side the ball is heading toward gets attack code 1.
        if (posX == 0 || posX == 1 || posX == 2) {
            bounced = false;
            landed = false;
            pending = false;
            thrown = false;
            if (stepX == 1) {
                rightSprite.speed = 1;
            } else {
                leftSprite.speed = 1;
            }
        }

        if (stepX == 1) {
            if (posX == 70 || posX == 71) {
                landed = true;
            }

            if (posX == 79 || posX == 80) {
                posX = 80;
                flightTime = 72;
                flipped = true;
                targetX = posX;
                MainCanvas.resumeMusic();
                stepX = -stepX;
                stepY = -stepY;
                prevState = state;
                mode = 2;
                state = 6;
                return;
            }
        } else {
            if (posX == -70 || posX == -71) {
                landed = true;
            }

            if (posX == -79 || posX == -80) {
                posX = -80;
                flightTime = 72;
                flipped = true;
                targetX = posX;
                MainCanvas.resumeMusic();
                stepX = -stepX;
                stepY = -stepY;
                prevState = state;
                mode = 3;
                state = 6;
            }
        }
    }

    public final void onKey(int key) {
        if (!TrophyScreen.overlayActive) {
            if (key == -5) {
                // -5 is treated as -6 only while overlayActive is false, so states 21 and 22 react
                // to -6 alone.
                key = -6;
            }

            switch (key) {
                case -7:
                    if (state != 14
                        && state != 20
                        && state != 21
                        && state != 22
                        && canvasReady) {
                        MenuScreen.reset();
                        TrophyScreen.overlayActive = true;
                    }
                    break;
                case -6:
                // 53 is Canvas.KEY_NUM5.
                case 53:
                    if (state != 0 && state != 1 && state != 2) {
                        // A left serve needs ready (set when state 2 reaches the serve spot),
                        // leftDone, rightDone and canvasReady. The right side serves on its own in
                        // runFrame.
                        if (!actionDone && ready && leftDone && rightDone && canvasReady) {
                            if (sideSign == -1) {
                                actionDone = true;
                                counter = 0;
                                this.computeAim();
                            }
                            break;
                        }
                        if (showHint) {
                            hintTimer = 0;
                            if (mode == 2) {
                                // Result for a press outside both bands; the band tests below may
                                // overwrite it.
                                result = TextDraw.nextRandom(3) - 3;
                            } else {
                                result = TextDraw.nextRandom(2) - 2;
                            }

                            // The bands are centred on aimPos 47, the middle of the 95-wide meter
                            // drawn from x 73. The wide test is strict and the narrow one
                            // inclusive: hintWide 57 accepts 20..74, and hintNarrow 19 accepts
                            // 38..56. A press in the narrow band overwrites the wide band's
                            // result.
                            if (aimPos > 47 - hintWide / 2 && aimPos < 47 + hintWide / 2) {
                                result = TextDraw.nextRandom(3) + 1;
                            }

                            if (aimPos >= 47 - hintNarrow / 2 && aimPos <= 47 + hintNarrow / 2) {
                                result = TextDraw.nextRandom(3) + 4;
                                // Occasional downgrade of a narrow-band hit, only in state 4 or in
                                // state 8 on the moveDirection -1 side.
                                if ((state == 4 || state == 8 && moveDirection == -1) && TextDraw.nextRandom(100) % 10 == 0) {
                                    result = TextDraw.nextRandom(2) + 2;
                                }
                            }
                        }
                    }
                    break;
                // cheat keys, only active in cheat mode
                case 35:
                    // 35 is Canvas.KEY_POUND, 42 KEY_STAR, 49 KEY_NUM1 and 51 KEY_NUM3. Each jumps
                    // to state 12, so the ground logic ends the rally after 35 frames and
                    // resetRound scores it: result -3 always goes to the right side, and result 6
                    // with sideSign -1 always to the left.
                    if (LarryMiddlet.cheatMode && state == 4) {
                        actionDone = true;
                        result = -3;
                        sideSign = 1;
                        state = 12;
                    }
                    break;
                case 42:
                    if (LarryMiddlet.cheatMode && state == 4) {
                        actionDone = true;
                        result = 6;
                        sideSign = -1;
                        state = 12;
                    }
                    break;
                case 49:
                    if (LarryMiddlet.cheatMode && state == 4) {
                        actionDone = true;
                        // 7 plus the point from result 6 makes 8, so resetRound ends the set for
                        // the left side.
                        leftTally = 7;
                        rightTally = 0;
                        result = 6;
                        sideSign = -1;
                        state = 12;
                    }
                    break;
                case 51:
                    if (LarryMiddlet.cheatMode && state == 4) {
                        actionDone = true;
                        // 7 plus the point from result -3 ends the set for the right side.
                        rightTally = 7;
                        leftTally = 0;
                        result = -3;
                        sideSign = 1;
                        state = 12;
                    }
                    break;
                default:
                    break;
            }
        } else if (state == 21) {
            // scoreRound must run before state 22, which shows swipeStart and score.
            if (key == -6) {
                this.scoreRound();
                state = 22;
            }
        } else if (state == 22) {
            if (key == -6) {
                // quit is acted on at the end of runFrame, after that frame's sleep.
                quit = true;
            }
        } else if (TrophyScreen.overlayActive && state != 14 && state != 20 && state != 21 && state != 22) {
            MenuScreen.handleSubKey(key);
        }
    }

    public final void onKeyRelease(int key) {
        if (TrophyScreen.overlayActive) {
            MenuScreen.onSubKeyReleased(key);
        }
    }

    /**
     * One game tick of about 30 ms. The measured work time is subtracted from the sleep, floored
     * at 0. The 1 s and 3 s sleeps in states 0, 1, 14 and 20 block the thread, so each is preceded
     * by repaint and serviceRepaints to show the text during the pause.
     */
    public final void runFrame(MainCanvas canvas) {
        // Once per reset, menu and team images and the player are released for the match.
        if (!this.initialized) {
            this.initialized = true;
            GameImages.releaseMenuImages();
            GameImages.releaseTeamImages();
            if (MainCanvas.player != null) {
                MainCanvas.releasePlayer();
            }
        }

        this.frameStartTime = System.currentTimeMillis();
        if (!TrophyScreen.overlayActive) {
            this.frameNo++;
            if (this.frameNo % 3 == 0) {
                tickCount++;
            }

            this.updateStates();
            // Camera offset: posX / 3 within ±110, and posX ∓ 73 beyond it. The two meet near the
            // edge (111 / 3 = 37, 111 - 73 = 38). parallax keeps its last value outside ±110.
            this.parallaxShift = posX / 3;
            if (posX >= -110 && posX <= 110) {
                this.parallax = posX / 4;
            } else if (moveDirection == -1) {
                this.parallaxShift = posX + 73;
            } else {
                this.parallaxShift = posX - 73;
            }

            // The match track starts once per reset. With soundMode other than 1, loaded is set at
            // once.
            if (state == 2) {
                if (LarryMiddlet.soundMode == 1) {
                    if (!this.loaded) {
                        LarryMiddlet.canvas.playTrack(3);
                        this.loaded = true;
                    }
                } else {
                    this.loaded = true;
                }
            }

            if (LarryMiddlet.soundMode == 1) {
                // canvasReady gates the serve key, the menu key and the soft-key label, so without
                // sound it is set right away.
                if (this.loaded && !canvasReady && MainCanvas.player != null && MainCanvas.player.getState() != 400) {
                    LarryMiddlet.canvas.startPlayer();
                    canvasReady = true;
                }
            } else {
                canvasReady = true;
            }

            // The intro runs once all four sprites have reached their places and resetReady is
            // set, which happens after reset and at a set end.
            if (leftDone && rightDone && midDone && backDone && resetReady) {
                resetReady = false;
                state = 0;
                if (state == 0) {
                    // introPhase 0 shows the set result for 1 s, then introPhase 1 shows the set
                    // number (leftWins + rightWins + 1) for 1 s.
                    if (introPhase == 0) {
                        ((Canvas) canvas).repaint();
                        ((Canvas) canvas).serviceRepaints();

                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                        }

                        introPhase = 1;
                    }

                    if (introPhase == 1) {
                        ((Canvas) canvas).repaint();
                        ((Canvas) canvas).serviceRepaints();

                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                        }

                        state = 2;
                    }
                }
            }

            // paint draws the tally bar in state 1; it stays for 1 s before the serve slide.
            if (state == 1) {
                ((Canvas) canvas).repaint();
                ((Canvas) canvas).serviceRepaints();

                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                ((Canvas) canvas).repaint();
                ((Canvas) canvas).serviceRepaints();
                state = 2;
                System.gc();
            }

            // Physics runs only while a rally is under way or during the slides of states 2 and 3.
            // In state 4 it waits for actionDone.
            if (actionDone || state == 2 || state == 3) {
                this.updatePhysics();
                if (this.frameNo % period == 0) {
                    this.frameCounter++;
                }
            }

            // moveDirection follows posX after physics; posX 0 counts as the -1 side.
            if (posX <= 0) {
                moveDirection = -1;
            } else if (posX > 0) {
                moveDirection = 1;
            }

            switch (state) {
                case 5:
                    this.checkBounce();
                    break;
                case 6:
                    this.handleStrike();
                    break;
                case 7:
                    this.handleRebound();
                    break;
                case 8:
                    this.handleDefend();
                    break;
                case 13:
                    this.handleRelease();
                    break;
                default:
                    break;
            }

            // The marker sweeps 4 units per frame while result is 0 and stops once a press sets
            // any other result. It turns at 0 and 95; with a step of 4 it can pass either end by
            // up to 3 units for one frame.
            if (showHint && result == 0) {
                aimPos += 4 * aimStep;
                if (aimPos <= 0 || aimPos >= 95) {
                    aimStep = -aimStep;
                }
            }

            // hintTimer 0, set by a press, counts up and hides the meter on its 14th frame, then
            // parks at -1.
            if (hintTimer >= 0 && hintTimer < 15) {
                hintTimer++;
                if (hintTimer == 14) {
                    showHint = false;
                }
            } else {
                hintTimer = -1;
            }

            // The right side serves without input once frameNo passes startX.
            if (sideSign == 1 && state == 4 && !actionDone && frameNo > startX) {
                actionDone = true;
                counter = 0;
                this.computeAim();
            }

            this.updateBackStates();
        } else if (state == 21) {
            if (!endShown) {
                if (winner == 1) {
                    if (LarryMiddlet.soundMode == 1 && (MainCanvas.player == null || MainCanvas.player.getState() != 400)) {
                        LarryMiddlet.canvas.playTrack(1);
                    }
                } else if (LarryMiddlet.soundMode == 1 && (MainCanvas.player == null || MainCanvas.player.getState() != 400)) {
                    LarryMiddlet.canvas.playTrack(2);
                }

                endShown = true;
            }
        } else if (state == 20) {
            ((Canvas) canvas).repaint();
            ((Canvas) canvas).serviceRepaints();

            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }

            state = 21;
        } else if (state == 14) {
            // Streak panel: the picture slides in 10 px per frame from -40, holds 3 s, slides out,
            // and play resumes at state 3. blinkFlag is forced true while sliding in, so the frame
            // that switches to subState 1 repaints the caption before the sleep.
            switch (subState) {
                case 0:
                    if (slideY < 0) {
                        slideY += 10;
                    } else {
                        subState = 1;
                    }

                    blinkFlag = true;
                    break;
                case 1:
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception e) {
                    }

                    subState = 2;
                    break;
                case 2:
                    if (slideY > -40) {
                        slideY -= 10;
                        break;
                    }
                    TrophyScreen.overlayActive = false;
                    state = 3;
                    break;
                default:
                    break;
            }
        } else if (state != 14 && state != 20 && state != 21 && state != 22) {
            MenuScreen.updateSubScreen(canvas);

            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }

        // blinkFlag toggles every frame, so apart from the forced frames only every second frame
        // is repainted.
        if (blinkFlag) {
            ((Canvas) canvas).repaint();
            ((Canvas) canvas).serviceRepaints();
        }

        blinkFlag = !blinkFlag;
        this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;

        try {
            Thread.sleep(Math.max(0L, 30L - this.frameStartTime));
        } catch (Exception e) {
        }

        if (this.quit) {
            this.advanceStage();
        }
    }

    public final void paint(Graphics graphics) {
        // landImages 1 and 2 scroll with tickCount, one step every third frame. The modulus 240 +
        // w2 + w1 + wrap reduces to positions[2][0] + w2, where wN is the width of landImages[N].
        int wrap = LayoutTables.positions[2][0] - 240 - GameImages.landImages[1].getWidth();
        graphics.drawImage(GameImages.sandImage, 0, 320 - GameImages.sandImage.getHeight(), 0);
        graphics.drawImage(GameImages.sandImage, 60, 320 - GameImages.sandImage.getHeight(), 0);
        graphics.drawImage(GameImages.sandImage, 120, 320 - GameImages.sandImage.getHeight(), 0);
        graphics.drawImage(GameImages.sandImage, 180, 320 - GameImages.sandImage.getHeight(), 0);
        graphics.drawImage(this.backBuffer, 0, 0, 0);
        graphics.setColor(212, 148, 47);
        graphics.drawImage(GameImages.landImages[0], LayoutTables.positions[0][0], LayoutTables.positions[0][1], 0);

        for (int i = 1; i < 3; i++) {
            graphics.drawImage(
                GameImages.landImages[i],
                LayoutTables.positions[i][0] - tickCount % (240 + GameImages.landImages[2].getWidth() + GameImages.landImages[1].getWidth() + wrap),
                LayoutTables.positions[i][1],
                0
            );
        }

        // Anchor 36 is BOTTOM | LEFT, 40 BOTTOM | RIGHT, 24 TOP | RIGHT, 17 TOP | HCENTER, 33
        // BOTTOM | HCENTER and 3 HCENTER | VCENTER; 0 is taken as TOP | LEFT.
        graphics.drawImage(GameImages.landImages[4], LayoutTables.positions[4][0] - posX + this.parallaxShift, LayoutTables.positions[4][1], 36);
        graphics.drawLine(-30 - posX + this.parallaxShift, 305, 270 - posX + this.parallaxShift, 305);
        // Points at y 251 and above also shift by parallax, so the far side of the court slides
        // further than the near side.
        graphics.drawLine(8 - posX + this.parallax + this.parallaxShift, 251, 232 - posX + this.parallax + this.parallaxShift, 251);
        graphics.drawLine(-30 - posX + this.parallaxShift, 305, 8 - posX + this.parallax + this.parallaxShift, 251);
        graphics.drawLine(270 - posX + this.parallaxShift, 305, 232 - posX + this.parallax + this.parallaxShift, 251);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 203, 120 - posX + this.parallaxShift, 228);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 200, 120 - posX + this.parallaxShift, 222);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 197, 120 - posX + this.parallaxShift, 216);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 194, 120 - posX + this.parallaxShift, 210);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 191, 120 - posX + this.parallaxShift, 204);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 188, 120 - posX + this.parallaxShift, 198);
        graphics.drawLine(120 - posX + this.parallax + this.parallaxShift, 185, 120 - posX + this.parallaxShift, 192);
        GameImages.drawSpot(false, 120 - posX + this.parallax + this.parallaxShift, 253, graphics);
        TextDraw.resetClip(graphics);
        if (state != 2 && state != 3 && state != 1 && state != 0 && leftDone && rightDone && midDone && backDone) {
            if (mode == 1 && !actionDone && state == 4 && !TrophyScreen.overlayActive && canvasReady) {
                TextDraw.drawTextAligned(GameImages.translatedTexts[19], (byte) 0, graphics);
            }

            // ball shadow
            graphics.setClip(115 + this.parallaxShift * 210 / 100, 320 - (40 - posY) * 142 / 100 - 5, 15, 6);
            // The image is drawn 75 px above the 15 × 6 clip, so only its rows 75..80 show. The
            // shadow row runs from 262 at posY 2 to 294 at posY 25, since (40 - 25) × 142 / 100 =
            // 21.
            graphics.drawImage(
                GameImages.ballonImage,
                115 + this.parallaxShift * 210 / 100,
                320 - (40 - posY) * 142 / 100 - 5 - 75,
                0
            );
            // The ball sits 14 × powerLevel / 10 px above that row, 68 px at powerLevel 49.
            // frameCounter % 5 picks its frame.
            GameImages.drawBallon(
                this.frameCounter % 5,
                120 + this.parallaxShift * 210 / 100,
                320 - (40 - posY) * 142 / 100 - 14 * powerLevel / 10,
                graphics
            );
        }

        // Draw order puts rightBackSprite on top of the others.
        leftSprite.draw(graphics, -posX + this.parallaxShift);
        leftBackSprite.draw(graphics, -posX + this.parallaxShift);
        rightSprite.draw(graphics, -posX + this.parallaxShift);
        rightBackSprite.draw(graphics, -posX + this.parallaxShift);
        GameImages.drawSpot(true, 120 - posX + this.parallaxShift, 307, graphics);
        TextDraw.resetClip(graphics);
        if (state == 0) {
            if (introPhase == 0) {
                if (leftWon) {
                    TextDraw.drawText(
                        120, 140, GameImages.translatedTexts[60] + GameImages.translatedTexts[61], graphics, true, (byte) 1, 0
                    );
                } else {
                    TextDraw.drawText(
                        120, 140, GameImages.translatedTexts[60] + GameImages.translatedTexts[62], graphics, true, (byte) 1, 0
                    );
                }
            }

            if (introPhase == 1) {
                TextDraw.drawText(120, 140, GameImages.translatedTexts[60] + (leftWins + rightWins + 1), graphics, true, (byte) 1, 0);
            }
        } else if (state == 1) {
            TextDraw.drawStatusBar(leftTally, rightTally, graphics, true);
        }

        if (state != 21 && state != 20 && state != 22 || state == 1) {
            graphics.drawImage(GameImages.sprites1[0], 0, 0, 0);
            // The second set-win mark is drawn 13 px further in on each side.
            if (leftWins >= 1) {
                graphics.drawImage(GameImages.pointsImage, 37, 26, 0);
                if (leftWins == 2) {
                    graphics.drawImage(GameImages.pointsImage, 50, 26, 0);
                }
            }

            graphics.drawImage(GameImages.sprites1[1], 240, 0, 24);
            if (rightWins >= 1) {
                graphics.drawImage(GameImages.pointsImage, 203, 26, 24);
                if (rightWins == 2) {
                    graphics.drawImage(GameImages.pointsImage, 190, 26, 24);
                }
            }

            GameImages.drawTeamLogo(TrophyScreen.savedPage, 0, 4, graphics);
            GameImages.drawTeamLogo(GameImages.teamWins[TrophyScreen.targetSlot], 210, 4, graphics);
            TextDraw.resetClip(graphics);
            // Ends the left name near x 92 at 7 px per character: a 6-letter name starts at 50.
            TextDraw.drawText(
                92 - GameImages.teamNames[TrophyScreen.savedPage].length() * 7,
                10,
                GameImages.teamNames[TrophyScreen.savedPage],
                graphics,
                false,
                (byte) 0,
                1
            );
            TextDraw.drawText(
                148,
                10,
                GameImages.teamNames[GameImages.teamWins[TrophyScreen.targetSlot]],
                graphics,
                false,
                (byte) 0,
                1
            );
            TextDraw.drawStatusBar(leftTally, rightTally, graphics, false);
            TextDraw.resetClip(graphics);
        }

        graphics.drawImage(
            GameImages.landImages[3], LayoutTables.positions[3][0] - posX + this.parallaxShift, LayoutTables.positions[3][1], 40
        );
        if (showHint && !TrophyScreen.overlayActive) {
            this.drawMeter(mode, hintWide, hintNarrow, graphics);
            switch (mode) {
                case 1:
                    TextDraw.drawTextAligned(GameImages.translatedTexts[19], (byte) 0, graphics);
                    break;
                case 2:
                    TextDraw.drawTextAligned(GameImages.translatedTexts[63], (byte) 0, graphics);
                    break;
                case 3:
                    TextDraw.drawTextAligned(GameImages.translatedTexts[20], (byte) 0, graphics);
                    break;
                default:
                    break;
            }
        }

        if (state == 20) {
            TextDraw.resetClip(graphics);
            if (winner == 1) {
                TextDraw.drawText(
                    120, 140, GameImages.translatedTexts[64] + GameImages.translatedTexts[61], graphics, true, (byte) 1, 0
                );
            } else {
                TextDraw.drawText(
                    120, 140, GameImages.translatedTexts[64] + GameImages.translatedTexts[62], graphics, true, (byte) 1, 0
                );
            }

            TextDraw.resetClip(graphics);
            TextDraw.drawTextAligned(GameImages.translatedTexts[25], (byte) 0, graphics);
        }

        if (state == 21) {
            TextDraw.resetClip(graphics);
            graphics.setColor(238, 239, 241);
            // Each fill is inset 1 px top and bottom, leaving 1 px frame lines around the panel.
            graphics.fillRect(0, 30, 240, 56);
            graphics.setColor(29, 78, 178);
            graphics.fillRect(0, 31, 240, 54);
            graphics.setColor(0, 30, 89);
            graphics.fillRect(0, 32, 240, 52);
            graphics.setColor(136, 162, 213);
            graphics.fillRect(0, 33, 240, 50);
            graphics.setColor(29, 78, 178);
            graphics.fillRect(0, 35, 240, 23);
            if (winner == 1) {
                TextDraw.drawText(120, 35, GameImages.translatedTexts[27], graphics, true, (byte) 3, 0);
            } else {
                TextDraw.drawText(120, 35, GameImages.translatedTexts[59], graphics, true, (byte) 3, 0);
            }

            graphics.drawImage(GameImages.frameCadre, 120, 117, 17);
            graphics.drawImage(GameImages.dollarImage, 120, 169, 3);
            if (winner == 1) {
                TextDraw.drawNumber(98, 168, GameImages.buyPrices[TrophyScreen.targetSlot][0], graphics);
            } else {
                TextDraw.drawNumber(98, 168, GameImages.buyPrices[TrophyScreen.targetSlot][1], graphics);
            }

            TextDraw.resetClip(graphics);
            TextDraw.drawTextAligned(GameImages.translatedTexts[25], (byte) 0, graphics);
        }

        if (state == 22) {
            TextDraw.resetClip(graphics);
            graphics.drawImage(GameImages.frameCadre, 120, 160, 3);
            TextDraw.drawText(120, 126, GameImages.translatedTexts[66], graphics, true, (byte) 1, 0);
            TextDraw.drawText(120, 143, "" + TrophyScreen.swipeStart, graphics, true, (byte) 1, 0);
            TextDraw.drawText(120, 160, GameImages.translatedTexts[67], graphics, true, (byte) 1, 0);
            TextDraw.drawText(120, 177, "" + TrophyScreen.score, graphics, true, (byte) 1, 0);
            TextDraw.drawTextAligned(GameImages.translatedTexts[25], (byte) 0, graphics);
        }

        if (state == 14) {
            graphics.setColor(238, 239, 241);
            graphics.fillRect(0, 254, 240, 56);
            graphics.setColor(29, 78, 178);
            graphics.fillRect(0, 255, 240, 54);
            graphics.setColor(0, 30, 89);
            graphics.fillRect(0, 256, 240, 52);
            graphics.setColor(136, 162, 213);
            graphics.fillRect(0, 257, 240, 50);
            graphics.drawImage(this.larryImage, slideY, 305, 36);
            if (imageKind == 0) {
                graphics.drawImage(
                    this.larryBackImage,
                    slideY + LayoutTables.offsetPairs[imageVariant][0],
                    305 - this.larryImage.getHeight() + LayoutTables.offsetPairs[imageVariant][1],
                    0
                );
            }

            if (subState == 1) {
                TextDraw.resetClip(graphics);
                TextDraw.drawText(
                    (240 - this.larryImage.getWidth()) / 2 + this.larryImage.getWidth(),
                    259,
                    GameImages.translatedTexts[textIndex],
                    graphics,
                    true,
                    (byte) 4,
                    0
                );
            }
        }

        // The menu overlay is drawn last and returns early, so the soft-key label below is not
        // drawn over it.
        if (TrophyScreen.overlayActive && state != 14 && state != 20 && state != 21 && state != 22) {
            TextDraw.resetClip(graphics);
            MenuScreen.paintSubScreen(graphics);
            return;
        }
        if (state != 14 && state != 20 && state != 21 && state != 22 && canvasReady) {
            TextDraw.drawTextAligned(GameImages.translatedTexts[48], (byte) 1, graphics);
        }
    }

    /**
     * The meter spans x 73..167 (95 wide) centred on 120. The bands are centred on 120 and the
     * marker sits at 73 + aimPos, so aimPos 47 is the centre.
     */
    public final void drawMeter(int meterMode, int wideWidth, int narrowWidth, Graphics graphics) {
        graphics.drawImage(GameImages.jaugeImage, 120, 317, 33);
        graphics.setColor(0, 30, 89);
        graphics.fillRect(73, 298, 95, 10);
        graphics.setColor(65, 95, 153);
        graphics.fillRect(120 - wideWidth / 2, 298, wideWidth, 10);
        graphics.setColor(125, 146, 185);
        graphics.fillRect(120 - narrowWidth / 2, 298, narrowWidth, 10);
        graphics.setColor(249, 14, 97);
        graphics.drawLine(73 + aimPos, 298, 73 + aimPos, 307);
        TextDraw.resetClip(graphics);
        switch (meterMode) {
            case 1:
                TextDraw.drawText(120, 277, GameImages.translatedTexts[19], graphics, true, (byte) 3, 0);
                break;
            case 2:
                TextDraw.drawText(120, 277, GameImages.translatedTexts[63], graphics, true, (byte) 3, 0);
                break;
            case 3:
                TextDraw.drawText(120, 277, GameImages.translatedTexts[20], graphics, true, (byte) 3, 0);
                break;
            default:
                break;
        }
    }
}
