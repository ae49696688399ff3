/*
 * Full-screen canvas that drives the game from one thread: run, keyPressed, keyReleased and paint
 * each switch on LarryMiddlet.state, passing control to the menu screen, TrophyScreen or the play
 * screen, with state 4 as a pause overlay. hideNotify enters the pause and saves the old state in
 * previousState, and key 5 restores it. Language text and raw/palette image resources are read
 * into static GameImages fields, and GameImages.loadProgress drives a progress bar in paint while
 * it is zero or more. One static Player and its stream are shared by the music and balloon-sound
 * methods, and stopPlayer tears them down.
 */
package cydeTra;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MainCanvas extends Canvas implements Runnable {
	/**
	 * run keeps looping while this is true. Once it is false, run releases the music unless sound
	 * was already released or is disabled, then calls midlet.exitGame.
	 */
	public static boolean running = true;
	/**
	 * The state that was active when hideNotify switched to the pause. paint uses it to draw the
	 * right screen under the pause box, and key 5 restores it.
	 */
	public static int previousState = 0;
	LarryMiddlet midlet;
	/**
	 * Stream and player of the current MIDI resource, shared by playTrack, loadBalloonSound and
	 * stopPlayer. stopPlayer closes both.
	 */
	public static InputStream midiStream;
	public static Player player;
	VolumeControl volumeControl = null;
	/**
	 * Id of the last track started by playTrack, or -1 for none. Resetting it to -1 lets
	 * playTrack(0) start the menu track again.
	 */
	public static int currentTrack = -1;
	/**
	 * Set once loadBalloonSound has replaced the music with the prefetched balloon sound, so that
	 * playBalloonSound reuses that player instead of loading it again.
	 */
	public static boolean musicInterrupted = false;
	public MenuScreen menuScreen = null;
	/**
	 * Not created here. States 3 and 4 (when paused from 3) call it, so it must be assigned before
	 * the state becomes 3.
	 */
	public GameScreen playScreen = null;

	public MainCanvas(LarryMiddlet midlet) {
		super.setFullScreenMode(true);
		this.midlet = midlet;
		menuScreen = new MenuScreen();
	}

	/**
	 * Each case runs one step of the current screen and then continues, so the state is read again
	 * on every pass. A screen that changes LarryMiddlet.state takes effect on the next iteration.
	 */
	public final void run() {
		while (running)
			switch (LarryMiddlet.state) {
			case 0:
				menuScreen.runIntro(this);
				continue;
			case 1:
				menuScreen.runMenu(this);
				continue;
			case 2:
				TrophyScreen.run(this);
				continue;
			case 3:
				playScreen.run(this);
				continue;
			case 4:
				// Paused: keep the screen refreshed until the player resumes
				try {
					Thread.sleep(100L);
				} catch (Exception exception) {
				}
				if (player != null)
					releasePlayer();
				repaint();
				serviceRepaints();
				continue;
			}
		if (!LarryMiddlet.soundReleased)
			if (LarryMiddlet.soundEnabled)
				MusicController.releasePlayer();
		midlet.exitGame();
	}

	/**
	 * Exceptions thrown by the screen handlers are caught and ignored.
	 */
	protected final void keyPressed(int keyCode) {
		try {
			switch (LarryMiddlet.state) {
			case 0:
				menuScreen.introKeyPressed(keyCode);
				break;
			case 1:
				menuScreen.menuKeyPressed(keyCode);
				break;
			case 2:
				TrophyScreen.keyPressed(keyCode);
				break;
			case 3:
				playScreen.keyPressed(keyCode);
				break;
			case 4:
				// keyCode 53 is Canvas.KEY_NUM5. Resuming clears the music flags so that the
				// restored screen's next playTrack call starts its music again.
				if (!LarryMiddlet.resumeBlocked)
					if (keyCode == 53) {
						musicInterrupted = false;
						currentTrack = -1;
						LarryMiddlet.state = previousState;
					}
				break;
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Key releases are passed on only in states 1 to 3. The intro and the pause ignore them.
	 */
	protected final void keyReleased(int keyCode) {
		try {
			switch (LarryMiddlet.state) {
			case 1:
				menuScreen.menuKeyReleased(keyCode);
				break;
			case 2:
				TrophyScreen.keyReleased(keyCode);
				break;
			case 3:
				playScreen.keyReleased(keyCode);
				break;
			}
		} catch (Exception exception) {
		}
	}

	protected final void paint(Graphics graphics) {
		switch (LarryMiddlet.state) {
		case 0:
			menuScreen.paintIntro(graphics);
			break;
		case 1:
			menuScreen.paintMenu(graphics);
			break;
		case 2:
			// States 2 and 3 draw nothing while loadProgress is zero or more, so only the progress
			// bar below shows during loading.
			if (GameImages.loadProgress < 0)
				TrophyScreen.paint(graphics);
			break;
		case 3:
			if (GameImages.loadProgress < 0)
				playScreen.paint(graphics);
			break;
		case 4:
			// Pause overlay: the paused screen is redrawn as a backdrop, then a framed blue box
			// shows the message picked by MenuScreen.langCursor, or the fixed English text when no
			// language is chosen.
			switch (previousState) {
			case 0:
			case 1:
			case 2:
				GameImages.paintBackground(graphics);
				break;
			case 3:
				playScreen.paint(graphics);
				break;
			}
			TextDraw.resetClip(graphics);
			// Anchor 3 is HCENTER | VCENTER, so the frame is centred on (120, 160).
			graphics.drawImage(GameImages.frameCadre, 120, 160, 3);
			graphics.setColor(29, 78, 178);
			graphics.fillRect(37, 118, 166, 84);
			if (MenuScreen.langCursor > -1)
				TextDraw.drawText(120, 135, LarryMiddlet.messages[MenuScreen.langCursor],
						graphics, true, (byte) 1, 0);
			else
				TextDraw.drawText(120, 143, "GAME INTERRUPTED,\nPRESS 5\nTO RESUME.\n",
						graphics, true, (byte) 1, 0);
		}
		// The black box is 102 by 6 and the fill starts one pixel inside it, so loadProgress 0 to
		// 100 maps to a fill width of 0 to 100 pixels.
		if (GameImages.loadProgress >= 0) {
			graphics.setColor(0);
			graphics.fillRect(69, 299, 102, 6);
			graphics.setColor(136, 0, 102);
			graphics.fillRect(70, 300, GameImages.loadProgress, 4);
		}
	}

	/**
	 * Opens each LANGUAGES[i][0] + ".txt" resource. If it is missing, the null stream makes close
	 * throw and that entry is skipped. Found indexes are packed in table order, so if only entries
	 * 0 and 2 exist, langOrder starts {0, 2} and langCount is 2.
	 */
	public final void detectLanguages() {
		int loop = 0;
		for (int i = 0; i < MenuScreen.LANGUAGES.length; i++)
			try {
				{
					InputStream inputStream = getClass().getResourceAsStream(
							new StringBuffer().append("/")
									.append(MenuScreen.LANGUAGES[i][0])
									.append(".txt").toString());
					inputStream.close();
					MenuScreen.langOrder[loop] = (byte) i;
					loop++;
				}
			} catch (Exception exception) {
			}
		MenuScreen.langCount = (byte) loop;
	}

	public final void loadLanguage(byte languageIndex) {
		// The share left for the per-key steps, taken before the two fixed +5 steps. From 0 with
		// 50 keys, each found key adds 100 / 50 = 2.
		int availableProgress = 100 - GameImages.loadProgress;
		String string = "";
		GameImages.loadProgress += 5;
		repaint();
		serviceRepaints();
		try {
			{
				InputStream inputStream = getClass()
						.getResourceAsStream(
								new StringBuffer()
										.append("/")
										.append(MenuScreen.LANGUAGES[languageIndex][0])
										.append(".txt").toString());
				StringBuffer stringBuffer = new StringBuffer();
				int c;
				// Reads one byte at a time and casts each byte to a char, so the file is read as
				// single-byte text.
				while ((c = inputStream.read()) != -1)
					stringBuffer.append((char) c);
				inputStream.close();
				string = new String(stringBuffer);
				System.gc();
			}
		} catch (Exception exception) {
		}
		GameImages.loadProgress += 5;
		repaint();
		serviceRepaints();
		// Each text follows its key and runs up to the next ';'
		for (int i = 0; i < GameImages.textKeys.length; i++)
			for (int start = string.indexOf(GameImages.textKeys[i])
					+ GameImages.textKeys[i].length(), end = start; end < string
					.length(); end++)
				if (string.charAt(end) == ';') {
					GameImages.translatedTexts[i] = string.substring(start,
							end);
					GameImages.loadProgress += availableProgress
							/ GameImages.textKeys.length;
					repaint();
					serviceRepaints();
					break;
				}
		GameImages.loadProgress = 100;
		repaint();
		serviceRepaints();
		// Puts playerName in place of the first "???" in text 43: insert the name there, then
		// delete the three characters now shifted by the name's length. "HI ???!" with "BOB"
		// becomes "HI BOB???!", then "HI BOB!".
		StringBuffer stringBuffer = new StringBuffer(
				GameImages.translatedTexts[43]);
		stringBuffer.insert(GameImages.translatedTexts[43].indexOf("???"),
				LarryMiddlet.playerName);
		stringBuffer.delete(GameImages.translatedTexts[43]
				.indexOf("???")
				+ LarryMiddlet.playerName.length(),
				GameImages.translatedTexts[43].indexOf("???")
						+ LarryMiddlet.playerName.length() + "???".length());
		GameImages.translatedTexts[43] = stringBuffer.toString();
		System.gc();
		// -1 ends loading: the bar disappears and states 2 and 3 paint again.
		GameImages.loadProgress = -1;
	}

	/**
	 * Chooses a .raw/.pal resource pair by id, then reads spriteRects[id][0] * spriteRects[id][1]
	 * bytes into spriteDataA and spriteRects[id][2] * 3 bytes into spriteDataB. An id outside 0 to
	 * 12 leaves the previous stream fields in place.
	 */
	public final void loadImage(int imageId) {
		switch (imageId) {
		case 0:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/decormenu.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/decormenu.pal");
			break;
		case 1:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/PAN.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/PAN.pal");
			break;
		case 2:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/SET_01_1.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/SET_01_1.pal");
			break;
		case 3:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/SET_01_2.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/SET_01_2.pal");
			break;
		case 4:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/SET_01_3.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/SET_01_3.pal");
			break;
		case 5:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/SET_01_4.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/SET_01_4.pal");
			break;
		case 6:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/mass1.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/mass1.pal");
			break;
		case 7:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/mass2.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/mass2.pal");
			break;
		case 8:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/main.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/main.pal");
			break;
		case 9:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/mass1_1.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/mass1_1.pal");
			break;
		case 10:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/mass1_2.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/mass1_2.pal");
			break;
		case 11:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/mass2_1.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/mass2_1.pal");
			break;
		case 12:
			GameImages.dataStream = getClass().getResourceAsStream(
					"/image/mass2_2.raw");
			GameImages.auxStream = getClass().getResourceAsStream(
					"/image/mass2_2.pal");
			break;
		}
		try {
			GameImages.spriteDataA = (new byte[LayoutTables.spriteRects[imageId][0]
					* LayoutTables.spriteRects[imageId][1]]);
			// readFully fills the whole array or throws. Any exception here is caught and ignored.
			new DataInputStream(GameImages.dataStream).readFully(GameImages.spriteDataA);
			GameImages.dataStream.close();
			GameImages.dataStream = null;
			GameImages.spriteDataB = (new byte[LayoutTables.spriteRects[imageId][2] * 3]);
			new DataInputStream(GameImages.auxStream).readFully(GameImages.spriteDataB);
			GameImages.auxStream.close();
			GameImages.auxStream = null;
		} catch (Exception exception) {
		}
	}

	public final void stopPlayer() {
		if (player == null)
			return;
		try {
			// 400 is Player.STARTED and 300 is PREFETCHED. stop() moves a player to PREFETCHED, so
			// the second check then deallocates it in the same call. close() then releases the
			// player, and its stream is closed.
			if (player.getState() == 400)
				player.stop();
			if (player.getState() == 300)
				player.deallocate();
			player.close();
			midiStream.close();
		} catch (Exception exception) {
		}
		// The field is cleared even if teardown threw, so the next playTrack always creates a new
		// player.
		player = null;
	}

	/**
	 * Ids 0 to 3 map to MIDI resources, and only track 0 loops forever (loop count -1). Track 0 is
	 * skipped while it is already the current track, so its music keeps playing. The other tracks
	 * restart on every call.
	 */
	public final void playTrack(int trackId) {
		musicInterrupted = false;
		String videoPath = "";
		switch (trackId) {
		case 0:
			videoPath = (currentTrack != trackId ? "/Larry_menu.mid" : "");
			break;
		case 1:
			videoPath = "/Larry_win.mid";
			break;
		case 2:
			videoPath = "/Larry_lose.mid";
			break;
		case 3:
			videoPath = "/SIFFLET.MID";
			break;
		}
		try {
			// An empty path means there is nothing new to play, and the current player is left
			// running.
			if (videoPath != "") {
				stopPlayer();
				midiStream = getClass().getResourceAsStream(videoPath);
				player = Manager.createPlayer(midiStream, "audio/midi");
				currentTrack = trackId;
				if (trackId == 0)
					player.setLoopCount(-1);
				player.prefetch();
				player.start();
				volumeControl = (VolumeControl) (((Controllable) player)
						.getControl("VolumeControl"));
				// VolumeControl levels run from 0 to 100.
				volumeControl.setLevel(80);
			}
		} catch (Exception exception) {
			String errorMessage = exception.getMessage();
			System.out.println(new StringBuffer().append("LS: ")
					.append(videoPath).append(" -> ").append(errorMessage)
					.toString());
		}
	}

	/**
	 * Stops the current music and prefetches the balloon MIDI without starting it. Exceptions are
	 * printed with the "LB: " prefix.
	 */
	public final void loadBalloonSound() {
		try {
			musicInterrupted = true;
			stopPlayer();
			midiStream = getClass().getResourceAsStream("/BALLOONC.MID");
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.prefetch();
		} catch (Exception exception) {
			String errorMessage = exception.getMessage();
			System.out.println(new StringBuffer().append("LB: ")
					.append(errorMessage).toString());
		}
	}

	/**
	 * Loads the balloon player only when the music has not already been replaced, then starts it
	 * only when soundMode is 1.
	 */
	public static final void playBalloonSound() {
		if (!musicInterrupted)
			LarryMiddlet.canvas.loadBalloonSound();
		try {
			if (LarryMiddlet.soundMode == 1)
				player.start();
		} catch (Exception exception) {
			String errorMessage = exception.getMessage();
			System.out.println(new StringBuffer().append("PB: ")
					.append(errorMessage).toString());
		}
	}

	/**
	 * Stops the player, ignoring a failure, and then closes it. The player and midiStream fields
	 * keep their values.
	 */
	public static final void releasePlayer() {
		if (player == null)
			return;
		try {
			player.stop();
		} catch (Exception exception) {
		}
		player.close();
	}

	/**
	 * The platform calls this when the canvas leaves the screen. The state is saved only when not
	 * already paused, so previousState never becomes 4.
	 */
	protected final void hideNotify() {
		stopPlayer();
		currentTrack = -1;
		musicInterrupted = false;
		if (LarryMiddlet.state != 4) {
			previousState = LarryMiddlet.state;
			LarryMiddlet.state = 4;
		}
	}

	/**
	 * Nothing happens on return to the screen. The pause stays until key 5 is pressed.
	 */
	protected final void showNotify() {
	}
}
