/*
 * Drives the game from one canvas: its run loop, on the thread the MIDlet starts, checks for idle
 * gaps, restarts the menu music and then runs one update step for the screen selected by the
 * shared static LarryMiddlet.iCurScreen. paint and keyPressed branch on the same value. hideNotify
 * saves the current screen in returnScreen and switches to PAUSE, and pressing 5 in PAUSE switches
 * back. Loading is reported through GameAssets.loadProgress: values from 0 up draw a progress bar,
 * and -1 means no load is running. When running turns false the loop ends, saves the game if there
 * is a continue and cheat mode is off, and quits the MIDlet.
 */
package cydeTra;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import unnamed.GameScene;
import unnamed.GameAssets;
import unnamed.GameFlow;
import unnamed.BitmapFont;
import unnamed.MenuScreen;
import unnamed.MidiPlayer;
import unnamed.GameScreen;

public class LarryCanvas extends Canvas implements Runnable {
    public LarryMiddlet midlet;
	/**
	 * Cleared by LarryMiddlet.quit. The run loop tests it once per pass, so the current pass
	 * finishes before the loop stops.
	 */
	public static boolean running = true;
    
    public MenuScreen menuScreen = null;
    public GameScene matchScreen = null;
	
	public static boolean hasMoreGames;
	public static String moreGamesLink;
	/**
	 * Set by loadHeader. It is false only when the link text is exactly "Null".
	 */
	public static boolean moreGamesLinkValid;

    public static boolean musicPlaying;
    /**
     * Screen to go back to from PAUSE. Only hideNotify sets it, and only when the current screen
     * is not PAUSE, so a second pause cannot overwrite it with PAUSE.
     */
    public static int returnScreen = 0;

    /**
     * Time of the previous updateIdleState call in milliseconds. It is 0 until that first call,
     * which makes the first gap count as -1 and never pause.
     */
    public long lastFrameTime;
    /**
     * Milliseconds slept through sleepAndCount since the last idle check. The check subtracts this
     * so that deliberate sleeping is not taken for an interruption, then sets it back to 0.
     */
    public static int sleptMillis;
    public static int sleepCalls;    
    /**
     * While not 0 it counts up once per idle check and wraps to 0 at 4. paint sets it to 1 during
     * loading, which blocks the automatic pause.
     */
    public static int pauseTicks;
    
    public LarryCanvas(LarryMiddlet p_midlet) {
		setFullScreenMode(true);

        this.midlet = p_midlet;
        menuScreen = new MenuScreen();
    }

    // Reads the "/gmg" header: a first byte other than 'f' means a more-games link
    // follows, after two skipped bytes, up to '\r'.
    public final void loadHeader()
    {
    	try
    	{
    		InputStream i = getClass().getResourceAsStream("/gmg");
    		
			char c = (char)i.read();
			if(c != 'f')
			{
				hasMoreGames = true;
				c = (char)i.read();
				c = (char)i.read();
				moreGamesLink = "";
				// Reading stops at '\r' or once the link has 255 characters.
				while((c = (char)i.read()) != '\r' && moreGamesLink.length() < 255)
				{
					moreGamesLink += c;
				}
	
				if(moreGamesLink.equals("Null"))
					moreGamesLinkValid = false;
				else
					moreGamesLinkValid = true;
			}
			else
			{
				hasMoreGames = false;
			}
			i.close();
			System.gc();
    	}
    	catch (Exception x){}
	    // Runs even when the header could not be read; the catch leaves the link flags with their
	    // previous values.
	    MenuScreen.loadMenuItems();
    }

    public void run() {
    	while (running) {
	        // The idle check comes first, so a long stall switches to PAUSE before this pass
	        // updates a screen.
	        updateIdleState();
    		// While not paused, music is restarted whenever the player is not started, so the
    		// menu tune keeps repeating.
    		if(musicPlaying && MidiPlayer.player != null && MidiPlayer.player.getState() != Player.STARTED
		    				&& LarryMiddlet.iCurScreen != LarryMiddlet.PAUSE)
    		{
    			try {
		    		playMusic(0);
    			} catch (Exception ex) {
    			}
    		}
    		switch (LarryMiddlet.iCurScreen) {
    		case LarryMiddlet.INTRO:
    			menuScreen.update(this);
    			break;
    		case LarryMiddlet.MENU:
    			menuScreen.updateMenu(this);
    			break;
		    case LarryMiddlet.GAME:
    			GameScreen.updateFrame(this);
    			break;
    		case LarryMiddlet.MATCH:
    			matchScreen.update(this);
    			break;
		    // stopMusic also clears musicPlaying. After a resume the menu tune therefore does not
		    // restart until playMusic(0) is called again.
		    case LarryMiddlet.PAUSE:
				try {
					Thread.sleep(100);
				} catch (Exception ite) {
				}
				if(MidiPlayer.player != null)
					stopMusic();
				// Forces the pause screen to be drawn on every 100 ms pass.
				repaint();
				serviceRepaints();
				break;
			default:
    			break;
    		}
    	}

    	// Runs only after running is false.
    	if (!LarryMiddlet.isInCheat
    			 && LarryMiddlet.HaveContinu
    		){GameFlow.saveGame();}
		midlet.quit();
    }

    
    public void keyPressed(int p_key) {
    	
    	// While the game screen is busy, all key presses are dropped.
    	if (GameScreen.busy) {
    		return;
    		}
    	switch (LarryMiddlet.iCurScreen) {
		case LarryMiddlet.INTRO:

			MenuScreen.handleKey(p_key);
			break;
		case LarryMiddlet.MENU:
			menuScreen.handleMenuKey(p_key);
			break;
		case LarryMiddlet.GAME:
                GameScreen.handleKey(p_key);
			
			break;
		case LarryMiddlet.MATCH:
			
			matchScreen.onKeyPressed(p_key);
			break;
		case LarryMiddlet.PAUSE:
			// Resume is refused while isInInterupt is set.
			if (!LarryMiddlet.isInInterupt && p_key == KEY_NUM5) {
				LarryMiddlet.iCurScreen = returnScreen;
			}
			break;
		default:
			break;
        }
	}
    
    public void keyReleased(int keyCode) {
    	if (GameScreen.busy) {
    		return;
    		}
	}
    
    public void paint(Graphics g) {
        // Any load in progress keeps the idle pause from triggering.
        if (GameAssets.loadProgress != -1)
        	pauseTicks = 1;
        switch (LarryMiddlet.iCurScreen) {

        	case LarryMiddlet.INTRO:
				menuScreen.paint(g);
				break;
        	case LarryMiddlet.MENU:
				MenuScreen.paintMenu(g);
				break;
		    case LarryMiddlet.GAME:
				// The game and match screens are drawn only when no load is running. During a load
				// only the progress bar is drawn.
				if(GameAssets.loadProgress < 0)
				GameScreen.renderScreen(g);
		    	break;
        	case LarryMiddlet.MATCH:
				if(GameAssets.loadProgress < 0)
				matchScreen.paint(g);
				break;
		    case LarryMiddlet.PAUSE:

		        // The background behind the pause box depends on the screen that was paused.
		        switch (returnScreen) {
				case LarryMiddlet.INTRO:
				case LarryMiddlet.MENU:
				case LarryMiddlet.GAME:
						GameAssets.drawSkyBackground(g);
					break;
				case LarryMiddlet.MATCH:
					matchScreen.paint(g);
					break;
				default:
					break;
		    	}
		        BitmapFont.resetClip(g);
				g.drawImage(GameAssets.frameImage, LarryMiddlet.SCREEN_WIDTH / 2, 80, Graphics.VCENTER | Graphics.HCENTER);
				g.setColor(29, 78, 178);
				// A blue box 106 px wide, centred on the screen. With SCREEN_WIDTH 128 it starts
				// at x = 64 - 53 = 11.
				g.fillRect(LarryMiddlet.SCREEN_WIDTH / 2 - 53, 59, 106, 43);
		        // A languageIndex of -1 uses the default message. Otherwise the message comes from
		        // savedLanguageIndex, which equals languageIndex whenever the first branch is
		        // taken.
		        BitmapFont.drawText((LarryMiddlet.SCREEN_WIDTH / 2), 63,
		        					MenuScreen.languageIndex>-1? (MenuScreen.languageIndex == MenuScreen.savedLanguageIndex? LarryMiddlet.GAME_INTERUPT[MenuScreen.languageIndex] :
		        						LarryMiddlet.GAME_INTERUPT[MenuScreen.savedLanguageIndex]) : LarryMiddlet.GAME_INTERUPTED_DEFAULD,
		        					g, true, (byte) 1, 0);
		        break;
		    default:
	    		break;
	    	}
        
        // The black frame is 102 by 6 px at (13,139). Its fill starts at x 14 and is loadProgress
        // pixels wide, so 100 fills the inner 100 px, up to x 114.
        if (GameAssets.loadProgress >= 0)
        {
        	g.setColor(0x000000);
        	g.fillRect(13, 139, 102, 6);
        	g.setColor(0x880066);
        	g.fillRect(14, 140, GameAssets.loadProgress, 4);
        }
        if (GameAssets.loadProgress != -1)
        	pauseTicks = 1;

	}
    
    // Collects the languages whose text file is present in the jar.
    public final void checkResources()
    {
		// getResourceAsStream returns null for a missing file, so close throws and the catch skips
		// that language. Found indices are packed at the front of languageOrder. For example, if
		// only languages 0 and 2 exist, it starts {0, 2} and languageCount is 2.
		int realMenuCount = 0;
		for (int i = 0; i < MenuScreen.languageOrder.length; i++) {
			try {
				InputStream i2 = getClass().getResourceAsStream(
						"/" + MenuScreen.languageNames[i] [0]
								+ ".txt");
				i2.close();

				MenuScreen.languageOrder[realMenuCount++] = (byte)i;
			} catch (Exception ex) {
			}
		}

		MenuScreen.languageCount = (byte) realMenuCount;
    }

	public final void loadText(byte lang)
    {

    	// The share of the bar left for label parsing. For example, entering at 20 gives 80, and
    	// each label found adds 80 / labelKeys.length, rounded down by integer division.
    	int pourc = 100 - GameAssets.loadProgress;
    	String text = "";

		GameAssets.loadProgress += 5;
		repaint();
		serviceRepaints();
		
    	try
    	{
    		InputStream i2 = getClass().getResourceAsStream("/" + MenuScreen.languageNames[lang] [0] + ".txt");
    		// At most 3700 bytes are read, until the end of the file; any unfilled tail stays 0 and
    		// becomes '\0' characters.
    		byte[] buf = new byte[3700];
    		int read = 0, got;
    		while (read < buf.length && (got = i2.read(buf, read, buf.length - read)) > 0)
    			read += got;

    		// Each byte becomes a char from 0 to 255 by adding 256 to negative values. The text is
    		// always 3700 characters long because the whole buffer is converted.
    		char[] buff = new char[buf.length];
	    
    		for (int i = 0; i < buff.length; i++)
    		{
    			buff[i] = (char)((buf[i] >= 0)? buf[i]:256+buf[i]);
    		}
    		text = String.valueOf(buff, 0, buff.length);
	    
    		i2.close();
    	}
    	catch(Exception ex){}
    	
		GameAssets.loadProgress += 5;
		repaint();
		serviceRepaints();
		
    	for (int i = 0; i < GameAssets.labelKeys.length; i++)
    	{
    		// A key the language file lacks leaves its label empty.
    		if (text.indexOf(GameAssets.labelKeys[i]) == -1)
    		{
    			GameAssets.labelValues[i] = "";
    			continue;
    		}
    		// The value starts right after the first occurrence of the key and runs to the next
    		// ';'. If no ';' follows, the label keeps its previous value.
    		int begin = text.indexOf(GameAssets.labelKeys[i]) + GameAssets.labelKeys[i].length();
    		int end = begin;
			while(end < text.length())
			{
				if (text.charAt(end) != ';')
					end++;
				else
				{
					GameAssets.labelValues[i] = text.substring(begin, end);
					GameAssets.loadProgress += pourc / GameAssets.labelKeys.length;
					// Repaints only on every tenth label to limit redraw cost.
					if((i % 10) == 0)
					{
						repaint();
						serviceRepaints();
					}
					break;
				}
			}
    	}
    	GameAssets.loadProgress = 100;
		repaint();
		serviceRepaints();
    	
		// Label 43 holds the version text; its "???" placeholder is replaced by the MIDlet version.
    	StringBuffer toModify = new StringBuffer(GameAssets.labelValues[43]);
		// Inserts VERSION where "???" starts, then deletes the three characters that now follow
		// it. For example, "V ???" becomes "V 1.00???" and then "V 1.00".
		toModify.insert(GameAssets.labelValues[43].indexOf("???"), LarryMiddlet.VERSION);
		toModify.delete(
				GameAssets.labelValues[43].indexOf("???") + LarryMiddlet.VERSION.length(),
				GameAssets.labelValues[43].indexOf("???") + 3 + LarryMiddlet.VERSION.length());
		GameAssets.labelValues[43] = toModify.toString();
		System.gc();
		
		// Ends the loading state. Normal drawing resumes and idle pauses can trigger again.
		GameAssets.loadProgress = -1;
    }

    /**
     * Only tune 0 sets musicPlaying, so only the menu tune is restarted by the run loop. Other
     * numbers play once, and unknown numbers do nothing.
     */
    public static void playMusic(int num) {
        if (!MenuScreen.soundEnabled) {
            return;
        }
        try {
		    if (num == 0) {
		        MidiPlayer.play("/Larry_menu.mid", false);
		        musicPlaying = true;
		    }
		    if (num == 1) {
		        MidiPlayer.play("/Larry_win.mid", false);
		    }
		    if (num == 2) {
		        MidiPlayer.play("/Larry_lose.mid", false);
		    }
		    if (num == 3) {
		        MidiPlayer.play("/SIFFLET.mid", false);
		    }
        }
		catch (Exception ex) {
			System.out.println("ex" + ex);
		}
	}

    public static void stopMusic() {
	    MidiPlayer.stop();
        musicPlaying = false;
    }
    /**
     * Called when the canvas is hidden, by LarryMiddlet.pauseApp and by updateIdleState.
     */
    public void hideNotify() {
        LarryCanvas.stopMusic();
        if (LarryMiddlet.iCurScreen != LarryMiddlet.PAUSE) {
        	returnScreen = LarryMiddlet.iCurScreen;
        	LarryMiddlet.iCurScreen = LarryMiddlet.PAUSE;
        }
    }
    
    public void showNotify() {
    }

    public static void sleepAndCount(long millis)
    {
    	// The time is counted before sleeping, so it is discounted even if the sleep is cut short.
    	sleptMillis += millis;
    	sleepCalls++;
        try{Thread.sleep(millis);}catch(Exception ex){}
    }
    
    // Treats a long gap between frames (not spent sleeping) as an interruption and pauses the game.
	public final void updateIdleState() {
    	
		sleepCalls++;
		boolean pause = false;
		// The allowed gap is 4000 ms while loading or when screenState is 2 or 3, and 1000 ms
		// otherwise.
		long allowedMillis = 4000;
		if(
				GameAssets.loadProgress == -1 &&
	    			MenuScreen.screenState != 2
	    				&& MenuScreen.screenState
	    					!= 3) {
	    	allowedMillis = 1000;
				}
	    long timeThanksToThisFrame = (System.currentTimeMillis() - lastFrameTime);
	    // For example, 1500 ms since the last frame with 600 ms slept leaves 900. That is under
	    // 1000, so there is no pause.
	    timeThanksToThisFrame -= sleptMillis;
	    if(lastFrameTime <= 0)
	    	timeThanksToThisFrame = -1;
	    if(timeThanksToThisFrame > allowedMillis)
	    	pause = true;
	    lastFrameTime = System.currentTimeMillis();
	    
	    sleptMillis = 0;

	    // A load past 0 never triggers the idle pause.
	    if(GameAssets.loadProgress > 0)
    		pause = false;

	    if(pause && pauseTicks == 0 && !GameScreen.busy)
	    {
	    	hideNotify();
	    }
	    // Starting from 1, the counter goes 2, 3, then 4 and wraps to 0. Setting it to 1 therefore
	    // blocks the auto-pause for three checks.
	    if(pauseTicks != 0)
	    	pauseTicks++;
	    if(pauseTicks >= 4)
	    	pauseTicks = 0;
    }
}
