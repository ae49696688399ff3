/*
 * Starts the game as a MIDlet and holds the static state shared with the canvas: key codes, screen
 * size, build switches, screen ids for iCurScreen and localised pause messages. The constructor
 * reads the version, sets up game flow, settings and the first menu entries, creates the canvas
 * and its thread, reads the header, shows the canvas, loads assets and probes the languages before
 * starting the thread. The game thread is already running when the saved state is loaded and
 * HaveContinu is set. pauseApp routes to the canvas pause, and quit stops the loop and the music
 * before notifying the platform.
 */
package cydeTra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameAssets;
import unnamed.GameFlow;
import unnamed.MenuScreen;

public class LarryMiddlet extends MIDlet {

	/**
	 * Negative key codes as delivered to keyPressed for the joystick, fire, soft and clear keys.
	 */
	public static final int KEY_JOY_UP = -1;
	public static final int KEY_JOY_DOWN = -2;
	public static final int KEY_JOY_LEFT = -3;
	public static final int KEY_JOY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	public static final int KEY_LEFT_SOFT = -6;
	public static final int KEY_RIGHT_SOFT = -7;
	public static final int KEY_C = -8;

	/**
	 * Screen size classes. RESOLUTION selects S1, which matches the 128 by 160 screen below.
	 */
	public static final int
	
			XS = 0,

			S1 = 1,
			S2 = 2,

			M = 3,
			L1 = 4,
			L2 = 5,
			L3 = 6,

			XL = 7,

			XXL = 8;

	public static final int
		RESOLUTION = S1,
		SCREEN_WIDTH = 128,
		SCREEN_HEIGHT = 160;


	public static final int WIDTH = SCREEN_WIDTH,
		 HEIGHT = SCREEN_HEIGHT;


	public static final int SOFTLEFT = -6;
	public static final int SOFTRIGHT = -7;

	/**
	 * The constructor replaces this with the MIDlet-Version property when one is available.
	 */
	public static String VERSION = "1.00";
	
    	public static final boolean ENABLE_SOUND = true;
	
		public static final boolean ENABLE_VIBRATION = false;
		public static final boolean ENABLE_SCROOLING = false;
		public static final boolean DISPLAY_SKY = false;
		public static final boolean DISPLAY_DECOR = false;
		public static final boolean DISPLAY_ALWAYS_SCORE = false;
		public static final boolean SPEC_LOW_JAR_VERSION = true;
		public static final boolean LOW_FRAMERATE = true;
		public static final boolean SPEC_ENABLE_MASSAGE = false;
		public static final boolean SPEC_ENABLE_RAW = false;
		public static final boolean SPEC_ENABLE_FULL_GIRL = false;
		public static final boolean SPEC_PNG_AVAILABLE = false;
		public static final boolean SPEC_PHONE_7210 = true;
		public static final boolean SPEC_LOW_MEMORY_VERSION = true;
		public static final boolean SPEC_LOW_SPEED_VERSION = true;

		public static final boolean ENABLE_MASSAGE = SPEC_ENABLE_MASSAGE;
		public static final boolean ENABLE_RAW = SPEC_ENABLE_RAW;
		public static final boolean ENABLE_FULL_GIRL = SPEC_ENABLE_FULL_GIRL;
		public static final boolean PHONE_7210 = SPEC_PHONE_7210;
		public static final boolean PNG_AVAILABLE = SPEC_PNG_AVAILABLE;
		public static final boolean LOW_JAR_VERSION = SPEC_LOW_JAR_VERSION;
		public static final boolean LOW_MEMORY_VERSION = SPEC_LOW_MEMORY_VERSION;
		public static final boolean LOW_SPEED_VERSION = SPEC_LOW_SPEED_VERSION;
	
	/**
	 * Set from GameFlow.hasContinue at the end of the constructor. It chooses the menu list in
	 * enablecontinu and allows the save when the run loop ends.
	 */
	public static boolean HaveContinu = false;
	
	public static int isSoundOn = 0;
	public static int isVibrationOn = 0;
	/**
	 * Holds one of INTRO to PAUSE (0 to 4), and the canvas update, paint and key handling branch
	 * on it.
	 */
	public static int iCurScreen = 0;
	public static final int INTRO = 0;
	public static final int MENU = 1;
	public static final int GAME = 2;
	public static final int MATCH = 3;
	public static final int PAUSE = 4;
    public static int GAME_STAT = 0;

	public static boolean isInInterupt = false;
	public static boolean isInCheat = false;
	public static final int[] CHEAT = 
    {
    	2, 4, 7, 6, 8, 8, 3, 7
    };
	public static int indexOfCeats = 0;
	
	public Display dDisplay;
	public static LarryCanvas lCanvas = null;
	public Thread gameThread = null;

	/**
	 * Used when no language has been chosen yet (languageIndex -1).
	 */
	public static final String GAME_INTERUPTED_DEFAULD =
	"GAME INTERRUPTED,\n" +
	"PRESS 5 TO RESUME.\n";

	/**
	 * Indexed by the menu's language index, with five entries.
	 */
	public static final String GAME_INTERUPT[] = {
		 "GAME INTERRUPTED,\nPRESS 5 TO RESUME.\n",
		 "JEU EN PAUSE,\nAPPUYEZ SUR 5\nPOUR CONTINUER.\n",
		 "PARTIDA DETENIDA,\nPULSA 5 PARA\nCONTINUAR.\n",
		 "GIOCO IN PAUSA,\nPREMI TASTO 5 PER\nCONTINUARE.\n",
		 "SPIEL ANGEHALTEN.\nZUM FORTFAHREN\n5 DR\u00dcCKEN.\n"
	};
	
	public static MIDlet midInstance;
	public LarryMiddlet()
	{
		midInstance = this;
		
		try
		{
			// getAppProperty returns null when the property is absent. new String(null) then
			// throws, and the catch supplies the fallback.
			VERSION = new String(this.getAppProperty("MIDlet-Version"));
		}
		catch(Exception ex)
		{
			VERSION = "2.4.4";
		}
		GameFlow.initialize();
		MenuScreen.subMenuItems = new int[2];
		MenuScreen.subMenuItems[0] = 14;
		MenuScreen.subMenuItems[1] = 0;
		lCanvas = new LarryCanvas(this);
		gameThread = new Thread(lCanvas);

		GameFlow.loadSettings();
                
		// Needs the canvas to exist. It also loads the menu items, even when the header cannot be
		// read.
		lCanvas.loadHeader();
        
		dDisplay = Display.getDisplay(this);
		dDisplay.setCurrent(lCanvas);
		
		GameAssets.loadVgmLogo();
		GameAssets.loadFonts();
		GameAssets.loadFrameAndArrows();
		// Fills the language list before the game thread starts drawing menus.
		lCanvas.checkResources();
		gameThread.start();
		
		GameFlow.loadGameState();

		HaveContinu = GameFlow.hasContinue();
	}

    // Picks the main menu entries depending on whether a saved game can be continued.
    public static void enablecontinu() {
        // Copies element by element into a new array, so later changes to menuItems leave the
        // source arrays untouched. menuItemCount then follows the chosen length.
        if (HaveContinu == false) 
        {
			MenuScreen.menuItems = new int[MenuScreen.menuItemsShort.length];
			for (int i = 0; i < MenuScreen.menuItems.length; i++)
				MenuScreen.menuItems[i] = MenuScreen.menuItemsShort[i];
        } 
        else 
        {
			MenuScreen.menuItems = new int[MenuScreen.menuItemsFull.length];
			for (int i = 0; i < MenuScreen.menuItems.length; i++)
			{
				MenuScreen.menuItems[i] = MenuScreen.menuItemsFull[i];
			}
        }
		MenuScreen.menuItemCount = MenuScreen.menuItems.length;
    }
	
    public void destroyApp(boolean unconditional) 
    {
    	LarryCanvas.stopMusic();
    }
    
    public void pauseApp() 
    {
    	// A platform pause goes through the same path as a hidden canvas: music stops and the
    	// current screen is saved.
    	lCanvas.hideNotify();
    }
    
    public void startApp() 
    {
        GAME_STAT = 1;
    }

    public void quit() 
    {
	    // The run loop ends at its next check of running.
	    LarryCanvas.running = false;
	    System.gc();
		this.destroyApp(false);
		notifyDestroyed();
    }
}
