/*
 * Runs the start-up sequence and the menus of a fixed 240x320 screen: two logo pages, a language
 * list, a music prompt and a blinking splash, then a wrapping rolling menu with options, scrolling
 * text pages and prompts, plus a smaller in-game menu. Three separate fields pick what is shown:
 * state for start-up, mode for the main menu and subState for the in-game menu. Key handlers
 * record input as flags, cursor moves, scroll directions or slider speeds, and switch some pages
 * directly. The update methods consume those flags, run animations and music, and (tickStage and
 * updateMode) sleep and repaint. The paint methods draw from the same fields, and the scroll and
 * slider fields are static and shared by both menus.
 */
package cydeTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class MenuScreen
{
	/**
	 * Holds the clock reading at the start of stage 1 loading, then is overwritten with the
	 * elapsed milliseconds so the remaining logo time can be computed.
	 */
	public long startTime = 0;
	/**
	 * Index of the highlighted row, looked up through langOrder rather than in LANGUAGES directly;
	 * it is also the byte passed to loadTextData.
	 */
	public static int langCursor = 0;
	/**
	 * Number of rows drawn and the modulus for cursor wrapping; it must be above zero before up or
	 * down is handled, or the modulo divides by zero.
	 */
	public static byte langCount = 0;
	/**
	 * Maps each displayed row i to a row of LANGUAGES.
	 */
	public static byte[] langOrder = new byte[6];
	/**
	 * Column 0 is the plain spelling; column 1, with accented letters, is the one paintLanguages
	 * draws.
	 */
	public static final String[][] LANGUAGES = {
        {"ENGLISH", "ENGLISH"},
        {"FRANCAIS", "FRAN\u00e7AIS"},
        {"ESPANOL", "ESPA\u00d1OL"},
        {"ITALIANO", "ITALIANO"},
        {"DEUTSCH", "DEUTSCH"},
    };
	/**
	 * Start-up stage: 0 and 1 are logos, 2 the language list, 3 the music prompt, 4 the splash;
	 * only tickStage advances it.
	 */
	public int state = 0;
	public static int subCursor = 0;
	public boolean blink = false;
	/**
	 * Set by handleLanguageKey on a select key and read by the update methods; while it stays set
	 * the language cursor no longer moves.
	 */
	public static boolean selectPressed = false;
	/**
	 * Set by handleOptionKey on a select key; it moves stage 3, mode 0 or subState 6 on, and is
	 * cleared only when a page opens the prompt again.
	 */
	public static boolean confirmPressed = false;
	/**
	 * These two requests are set by choosing entries 5 and 6 of the rolling menu and are consumed
	 * once by updateMode.
	 */
	public boolean soundToggleRequested = false;
	public boolean musicToggleRequested = false;
	/**
	 * exitRequested and backRequested can only be raised once canBack is true.
	 */
	public static boolean exitRequested = false;
	public static boolean backRequested = false;
	/**
	 * Main menu page: 0 music prompt, 14 language list, 20 rolling menu, 21 options, 22 and 23
	 * text pages, 24 exit prompt, 25 value page.
	 */
	public static int mode = 20;
	public static final int[] mainMenuItems = {5, 6, 7, 8, 17, 9, 10};
	public static final int[] subMenuItems = {5, 7, 8, 17, 9, 10};
	/**
	 * Text ids of the rolling menu entries. menuOrderLength is taken once at class load, so it
	 * must be updated whenever menuOrder is replaced and be above zero before mode 20 is painted,
	 * updated or keyed.
	 */
	public static int[] menuOrder = new int[0];
	public static int menuOrderLength = menuOrder.length;
	/**
	 * scrollIndex is the centred entry; scrollOffset is the pixel shift while a move animates,
	 * between -15 and 15; scrollDir is 1 toward the previous entry, -1 toward the next, 0 when
	 * idle.
	 */
	public static int scrollIndex = 0;
	public static int scrollOffset = 0;
	public static int scrollDir = 0;
	/**
	 * Pixels per update for text page A (text 42): 2 with no key held, -6 or 6 while up or down is
	 * held. sliderPosA is its position, 20 at the top.
	 */
	public static int slideSpeedA = 2;
    public static int sliderPosA  = 20;
    /**
     * Same pair for text page B, which shows text 43.
     */
    public static int slideSpeedB = 2;
    public static int sliderPosB  = 20;
    /**
     * Option text ids: 14 opens the language list, 0 opens the music prompt. The option pages draw
     * at most three entries.
     */
    public static int[] optionItems = {14, 0};
	public static int optionCursor = 0;
	/**
	 * False during the first start-up, so the language list and music prompt cannot be left with
	 * the back key; set once the splash is dismissed.
	 */
	public static boolean canBack = false;
	/**
	 * Centred index into mainItems for the in-game list.
	 */
	public static int mainMenuCursor = 0;
	public static final int[] mainItems = {44, 7, 8, 45, 10};
	public static final int mainItemCount = mainItems.length;
	/**
	 * In-game page: 0 list, 1 options, 2 text page A, 3 and 4 prompts, 5 language list, 6 music
	 * prompt.
	 */
	public static int subState = 0;
	/**
	 * Raised from the subState 3 prompt and handled once by updateSubScreen.
	 */
	public static boolean resetRequested = false;
	/**
	 * Raised when the splash is dismissed; stage 4 of tickStage then hands over to screenState 1.
	 */
	public static boolean closeRequested = false;
	
	public final void paint(Graphics g)
	{
		// Everything is laid out for a 240x320 screen; stages 0 and 1 repaint white and centre
		// their logo at 120,160.
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		
		switch (this.state)
		{
			case 0:
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				g.drawImage(GameImages.vgmLogo, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				return;
			case 1:
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				g.drawImage(GameImages.dLogo, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				return;
			case 2:
				GameImages.drawMenuBackground(g);
				paintLanguages(g);
				// In the start-up path stage 2 is reached before loadTextData has run, so this
				// label is a literal rather than a translatedTexts entry.
				TextDraw.drawTextAligned("SELECT", (byte)0, g);
				return;
			case 3:
				GameImages.drawMenuBackground(g);
				paintConfirm(g);
				TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
				return;
			case 4:
				g.drawImage(GameImages.splashImage, 0, 0, 0);
				TextDraw.resetClip(g);
				// blink flips every 250 ms in tickStage, so the prompt appears on alternate ticks.
				if (this.blink) TextDraw.drawText(120, 300, GameImages.translatedTexts[4], g, true, (byte)1, 0);
				return;
			default:
				break;
		}
	}
	
	/**
	 * Runs one tick of the start-up stages; every tick ends with a repaint, so a stage change made
	 * here is shown at once.
	 */
	public final void tickStage(MainCanvas mc)
	{
		switch (this.state)
		{
            // Paints the first logo, holds it two seconds, then the final repaint below already
            // shows stage 1's logo.
            case 0:
                mc.repaint();
                mc.serviceRepaints();
                try
                {
                    Thread.sleep(2000L);
                }
                catch (InterruptedException e){}
                this.state = 1;
            break;
            case 1:
            	// The second logo is pushed to the screen before the slow image loading starts.
            	mc.repaint();
            	mc.serviceRepaints();
            	startTime = System.currentTimeMillis();
                // A player with a stored language skips the list: texts load now and the music
                // prompt follows.
                if (MusicController.hasLanguageChosen())
                {
                    GameImages.loadMenuImages(true, true);
                    LarryMiddlet.canvas.loadTextData((byte)langCursor);
                    subCursor = 0;
                    this.state = 3;
                }
                else
                {
                    GameImages.loadMenuImages(true, false);
                    langCursor = 0;
                    this.state = 2;
                }
                GameImages.releaseLogoImages();
                // Turns the start time into elapsed load time so the logo totals two seconds:
                // loading 700 ms leaves a 1300 ms sleep, while 2500 ms gives a negative remainder
                // that Math.max clamps to 0, since sleep rejects negative values.
                startTime = System.currentTimeMillis() - startTime;
                try
                {
                	Thread.sleep(Math.max(0, 2000 - startTime));
                }
                catch(Exception e){}
            break;
            case 2:
                try
                {
                    // Stage 2 polls the flag every 100 ms instead of acting inside the key
                    // handler.
                    Thread.sleep(100L);
                }
                catch (Exception e) {}
                if (selectPressed)
                {
                    GameImages.releaseLogoImages();
                    LarryMiddlet.canvas.loadTextData((byte)langCursor);
                    MusicController.startGameMusic();
                    // Clearing the flag lets later pages that test it start fresh and unfreezes
                    // the language cursor.
                    selectPressed = false;
                    this.state = 3;
                    subCursor = 0;
                }
            break;
            case 3:
                if (confirmPressed)
                {
                    MusicController.stopMenuMusic();
                    this.state = 4;
                	// Music starts only if mode is not 0, music is on and no player is already
                	// started.
                	if(mode != 0 && LarryMiddlet.musicMode == 1)
					{
                		if(MainCanvas.player == null || MainCanvas.player.getState() != Player.STARTED) LarryMiddlet.canvas.playMusic(0);
					}
                }
                try
                {
                	Thread.sleep(100L);
                }
                catch(Exception e){}
            break;
            case 4:
            	// Checked on every splash tick, so music restarts whenever the player has stopped.
            	if(mode != 0 && LarryMiddlet.musicMode == 1)
				{
        			if(MainCanvas.player == null || MainCanvas.player.getState() != Player.STARTED) LarryMiddlet.canvas.playMusic(0);
				}
                try
                {
                	Thread.sleep(250L);
                }
                catch(Exception e){}
                this.blink = !this.blink;
                if(closeRequested)
                {
                	// Leaving the splash resets the game, frees the splash images and switches
                	// screenState to 1.
                	LarryMiddlet.resetGame();
                	GameImages.releaseSplashImages();
                	LarryMiddlet.screenState = 1;
                }
            break;
            default:
            break;
        }
        mc.repaint();
        mc.serviceRepaints();
    }
	
	/**
	 * Routes a key by start-up stage; stages 0 and 1 ignore all keys.
	 */
	public final void handleKey(int kc)
	{
        switch (this.state)
        {
            case 0:
            case 1:
        default:
            break;
            case 2:
                handleLanguageKey(kc);
            break;
            case 3:
                handleOptionKey(kc);
            break;
            case 4:
                // -5 is the fire code this class uses, and 53 equals Canvas.KEY_NUM5; canBack
                // turns on the back key for all later lists and prompts.
                if (kc == -5 || kc == 53)
                {
                    canBack = true;
                    closeRequested = true;
                }
            break;
        }
    }
	
    /**
     * Draws the main menu page chosen by mode over the shared background, then always the top logo
     * and, with cheats on, a banner.
     */
    public final void paintMode(Graphics g)
    {
    	GameImages.drawMenuBackground(g);
        switch(mode)
        {
        	case 0:
        		paintConfirm(g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
        	break;
        	case 14:
        		paintLanguages(g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
            break;
            case 20:
                g.drawImage(GameImages.frameCadre, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				g.setClip(0, 132, 240, 60);
				// Five rows 20 pixels apart around the centre, shifted by scrollOffset; the clip
				// 132..192 hides the rest. Adding menuOrderLength before % keeps indices
				// non-negative: with 7 entries and scrollIndex 0 the rows are 5, 6, 0, 1, 2.
				TextDraw.drawText(120, 160 + scrollOffset - 40 - 8, GameImages.translatedTexts[menuOrder[(scrollIndex - 2 + menuOrderLength) % menuOrderLength]], g, true, (byte)1, 0);
				TextDraw.drawText(120, 160 + scrollOffset - 20 - 8, GameImages.translatedTexts[menuOrder[(scrollIndex - 1 + menuOrderLength) % menuOrderLength]], g, true, (byte)1, 0);
				// The centre row is highlighted only when no move is animating.
				if (scrollDir == 0)
                {
					TextDraw.drawText(120, 160 + scrollOffset -  8, GameImages.translatedTexts[menuOrder[scrollIndex]], g, true, (byte)1, 1);
				}
                else
                {
					TextDraw.drawText(120, 160 + scrollOffset -  8, GameImages.translatedTexts[menuOrder[scrollIndex]], g, true, (byte)1, 0);
				}
				TextDraw.drawText(120, 160 + scrollOffset + 20 - 8, GameImages.translatedTexts[menuOrder[(scrollIndex + 1) % menuOrderLength]], g, true, (byte)1, 0);
				TextDraw.drawText(120, 160 + scrollOffset + 40 - 8, GameImages.translatedTexts[menuOrder[(scrollIndex + 2) % menuOrderLength]], g, true, (byte)1, 0);
				TextDraw.resetClip(g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
				g.drawImage(GameImages.menuLarry, 120, 305, Graphics.BOTTOM | Graphics.RIGHT);
				// Both arrows blink with blinkFlag, which updateMode toggles every fourth tick.
				GameImages.drawArrowButton(113, 108, 1, TrophyScreen.blinkFlag, g);
				GameImages.drawArrowButton(113, 200, 3, TrophyScreen.blinkFlag, g);
            break;
            case 21:
                GameImages.drawMenuFrame(86, g);
                g.setColor(29, 78, 178);
                g.fillRect(39, 98, 162, 24);
                g.fillRect(39, 134, 162, 119);
                TextDraw.drawText(120, 98, GameImages.translatedTexts[7], g, true, (byte)3, 0);
                // Each option row is highlighted when optionCursor matches its position; rows sit
                // 20 pixels apart from y 146.
                if(optionCursor == 0)
                	TextDraw.drawText(120, 146, GameImages.translatedTexts[optionItems[0]], g, true, (byte)1, 1);
                else
                	TextDraw.drawText(120, 146, GameImages.translatedTexts[optionItems[0]], g, true, (byte)1, 0);

                if(optionItems.length >= 2)
                {
                	if(optionCursor == 1)
                		TextDraw.drawText(120, 146 + 20, GameImages.translatedTexts[optionItems[1]], g, true, (byte)1, 1);
                	else
                		TextDraw.drawText(120, 146 + 20, GameImages.translatedTexts[optionItems[1]], g, true, (byte)1, 0);
                }
                if(optionItems.length >= 3)
                {
	                if(optionCursor == 2)
	                	TextDraw.drawText(120, 146 + 40, GameImages.translatedTexts[optionItems[2]], g, true, (byte)1, 1);
	                else
	                	TextDraw.drawText(120, 146 + 40, GameImages.translatedTexts[optionItems[2]], g, true, (byte)1, 0);
                }

                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
            	break;
            case 22:
                GameImages.drawMenuFrame(86, g);
                TextDraw.resetClip(g);
                g.setColor(29, 78, 178);
                g.fillRect(39, 98, 162, 24);
                g.fillRect(39, 134, 162, 119);
                if(sliderPosA > 20) GameImages.drawArrowButton(113, 122, 1, TrophyScreen.blinkFlag, g);
                // The down arrow shows while the slider is below 17 pixels per line of text 42,
                // the same limit updateMode uses.
                if(sliderPosA < (TextDraw.countLines(GameImages.translatedTexts[42])) * 17) GameImages.drawArrowButton(113, 253, 3, TrophyScreen.blinkFlag, g);
                TextDraw.resetClip(g);
            	TextDraw.drawText(120, 98, GameImages.translatedTexts[8], g, true, (byte)3, 0);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                g.setClip(39, 134, 162, 119);
                // Text top is 264 - sliderPosA: at the starting value 20 it sits at 244, near the
                // bottom of the 134..253 clip box, and rises as sliderPosA grows.
                TextDraw.drawText(120, 249 - sliderPosA + 15, GameImages.translatedTexts[42], g, true, (byte)1, 0);
            break;
            case 23:
                GameImages.drawMenuFrame(86, g);
                TextDraw.resetClip(g);
                g.setColor(29, 78, 178);
                g.fillRect(39, 98, 162, 24);
                g.fillRect(39, 134, 162, 119);
                if(sliderPosB > 20) GameImages.drawArrowButton(113, 122, 1, TrophyScreen.blinkFlag, g);
                if(sliderPosB < (TextDraw.countLines(GameImages.translatedTexts[43])) * 17) GameImages.drawArrowButton(113, 253, 3, TrophyScreen.blinkFlag, g);
                TextDraw.resetClip(g);
        		TextDraw.drawText(120, 98, GameImages.translatedTexts[9], g, true, (byte)3, 0);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                g.setClip(39, 134, 162, 119);
                TextDraw.drawText(120, 249 - sliderPosB + 15, GameImages.translatedTexts[43], g, true, (byte)1, 0);
            break;
            case 24:
        		paintIntro(g);
            break;
            case 25:
            	TextDraw.resetClip(g);
        		g.drawImage(GameImages.frameCadre, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        		g.setColor(29, 78, 178);
        		g.fillRect(39, 120, 162, 80);
                TextDraw.drawText(120, 123, GameImages.translatedTexts[17], g, true, (byte)1, 0);
                // Shows TrophyScreen.overlay as a number under the title.
                TextDraw.drawText(120, 160, "" + TrophyScreen.overlay, g, true, (byte)1, 0);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
            break;
        }
        
        // The clip is reset so the logo is not cut by a page's text clip.
        TextDraw.resetClip(g);
    	g.drawImage(GameImages.logoLarry, 120, 0, Graphics.HCENTER | Graphics.TOP);
    	

		// While cheats are on, a blue strip across the top shows a literal notice.
		if(LarryMiddlet.cheatsEnabled)
		{
			TextDraw.resetClip(g);
			g.setColor(0, 0, 255);
			g.fillRect(0, 0, 240, 15);
			TextDraw.drawText(0, 0, "CHEATS ENABLE", g, false, (byte)1, 0);
		}
    }
    
    /**
     * One tick of the main menu: keeps music running, advances the blink counter, updates the
     * current page, then sleeps 50 ms and repaints.
     */
    public final void updateMode(MainCanvas mc)
    {
    	if(MenuScreen.mode != 0)
    	{
    		if(LarryMiddlet.musicMode == 1)
    		{
    			if(MainCanvas.player == null || MainCanvas.player.getState() != Player.STARTED) LarryMiddlet.canvas.playMusic(0);
    		}
    	}
		// With the 50 ms sleep, blinkFlag flips about every 200 ms.
		TrophyScreen.frameTick++;
        if(TrophyScreen.frameTick % 4 == 0) TrophyScreen.blinkFlag = !TrophyScreen.blinkFlag;
    	switch (MenuScreen.mode)
    	{
	    	case 0:
	    		// On confirm with music off, a started player is released before returning to
	    		// options.
	    		if(MenuScreen.confirmPressed)
				{
					MenuScreen.mode = 21;
					if(LarryMiddlet.musicMode == 0)
					{
						if(MainCanvas.player != null)
						{
		    				if(MainCanvas.player.getState() == Player.STARTED) MainCanvas.releasePlayer();
		    			}
					}
					MusicController.stopMenuMusic();
				}
				// The back key leaves the prompt for options without changing the settings.
				if(MenuScreen.exitRequested)
				{
					MenuScreen.mode = 21;
				}
            break;
	    	case 14:
	    		// A chosen language reloads the texts before returning to options.
	    		if(MenuScreen.selectPressed)
	    		{
	    			LarryMiddlet.canvas.loadTextData((byte)MenuScreen.langCursor);
	    			MusicController.startGameMusic();
	    			MenuScreen.mode = 21;
	    		}
	    		if(MenuScreen.backRequested)
	    		{
	    			MenuScreen.mode = 21;
	    		}
            break;
            case 20:
                // Three ticks move 5 pixels each to 15 or -15 and the fourth commits: offset back
                // to 0, index stepped, scrollDir idle. Moving up from index 0 gives -1, which
                // wraps to the last entry below.
                if(scrollDir == 1)
                {
                	if(scrollOffset <  15)
                	{
                		scrollOffset += 5;
                	}
                	else
                	{
                		scrollOffset = 0;
                		scrollIndex--;
                		scrollDir = 0;
                	}
                }
                if (scrollDir == -1)
                {
                	if(scrollOffset > -15)
                	{
                		scrollOffset -= 5;
                	}
                	else
                	{
                		scrollOffset = 0;
                		scrollIndex++;
                		scrollDir = 0;
                	}
                }
                if (scrollIndex < 0) scrollIndex = menuOrderLength - 1;
                if (scrollIndex > menuOrderLength - 1) scrollIndex = 0;
                // Each toggle request is passed to TrophyScreen.restart once, false for the sound
                // entry and true for the music entry, then cleared.
                if(soundToggleRequested)
                {
                	TrophyScreen.restart(false);
                	soundToggleRequested = false;
                }
                if(musicToggleRequested)
                {
                	TrophyScreen.restart(true);
                	musicToggleRequested = false;
                }
            break;
            case 22:
                // The slider moves forward while under 17 per line of text 42 and back while above
                // 20. The default speed 2 makes text creep forward with no key held. The test
                // comes before the addition: with 10 lines the limit is 170, and from 168 a speed
                // of 6 stops at 174.
                if(
            		(sliderPosA < (TextDraw.countLines(GameImages.translatedTexts[42])) * 17 && slideSpeedA > 0 )
            		||
            		(sliderPosA > 20 && slideSpeedA < 0 ) )
            		sliderPosA = sliderPosA + slideSpeedA;
            break;
    		case 23:
                if(
            		(sliderPosB < (TextDraw.countLines(GameImages.translatedTexts[43])) * 17 && slideSpeedB > 0 )
            		||
            		(sliderPosB > 20 && slideSpeedB < 0 ) )
            		sliderPosB = sliderPosB + slideSpeedB;
            break;
		}
    	// This sleep sets the pace of every animation on the main menu.
    	try
		{
			Thread.sleep(50L);
		}
		catch(Exception e){}
		mc.repaint();
		mc.serviceRepaints();
    }
    
    /**
     * Handles a key for the current main menu page; some keys switch mode directly, others only
     * set flags or speeds for updateMode.
     */
    public final void handleModeKey(int kc)
    {
        switch(mode)
        {
        	case 0:
        		handleOptionKey(kc);
        	break;
        	case 14:
        		handleLanguageKey(kc);
            break;
            case 20:
                // -1 and -2 are the up and down codes used beside KEY_NUM2 and KEY_NUM8; a new
                // move starts only after the last one ends.
                if((kc == Canvas.KEY_NUM2 || kc == -1) && scrollDir == 0) scrollDir =  1;
                if((kc == Canvas.KEY_NUM8 || kc == -2) && scrollDir == 0) scrollDir = -1;

				// Select acts on the text id of the centred entry; entries 8 and 9 also put their
				// text page back at the top.
				if ((kc == Canvas.KEY_NUM5 || kc == -5 || kc == -6) && scrollDir == 0)
                {
				if(menuOrder[scrollIndex] == 5) soundToggleRequested = true;
				if(menuOrder[scrollIndex] == 6) musicToggleRequested = true;
				if(menuOrder[scrollIndex] == 7) mode = 21;
				if(menuOrder[scrollIndex] == 8)
                    {
                    	mode = 22;
                        sliderPosA  = 20;
                    }
                if(menuOrder[scrollIndex] == 9)
                    {
                    	mode = 23;
                    	sliderPosB = 20;
                    }
				if(menuOrder[scrollIndex] == 10) mode = 24;
				if(menuOrder[scrollIndex] == 17) mode = 25;
				}
				
				// Until cheats are on, digits 2, 3, 4, 6, 7 and 8 advance cheatPos when equal to
				// the next expected value in cheatSequence; a listed digit that doesn't match
				// leaves it unchanged, any other key resets it to 0. Digits 2 and 8 also scroll
				// the menu.
				if(!LarryMiddlet.cheatsEnabled)
				{
					if(kc == Canvas.KEY_NUM2)
        			{
						if(LarryMiddlet.cheatSequence[(LarryMiddlet.cheatPos)] == 2) LarryMiddlet.cheatPos++;
        			}
					else if(kc == Canvas.KEY_NUM3)
					{
						if(LarryMiddlet.cheatSequence[(LarryMiddlet.cheatPos)] == 3) LarryMiddlet.cheatPos++;
					}
					else if(kc == Canvas.KEY_NUM4)
					{
						if(LarryMiddlet.cheatSequence[(LarryMiddlet.cheatPos)] == 4) LarryMiddlet.cheatPos++;
					}
					else if(kc == Canvas.KEY_NUM7)
					{
						if(LarryMiddlet.cheatSequence[(LarryMiddlet.cheatPos)] == 7) LarryMiddlet.cheatPos++;
					}
					else if(kc == Canvas.KEY_NUM6)
					{
						if(LarryMiddlet.cheatSequence[(LarryMiddlet.cheatPos)] == 6) LarryMiddlet.cheatPos++;
					}
					else if(kc == Canvas.KEY_NUM8)
					{
						if(LarryMiddlet.cheatSequence[(LarryMiddlet.cheatPos)] == 8) LarryMiddlet.cheatPos++;
					}
					else
					{
						LarryMiddlet.cheatPos = 0;
					}
					// Once every value has matched, cheats stay on and this tracking stops.
					if(LarryMiddlet.cheatPos == LarryMiddlet.cheatSequence.length)
					{
						LarryMiddlet.cheatsEnabled = true;
						return;
					}
				}
            break;
            case 21:
            	// The cursor wraps: with two options, up from 0 gives -1 and becomes 1.
            	if(kc == Canvas.KEY_NUM2 || kc == -1) optionCursor--;
            	if(kc == Canvas.KEY_NUM8 || kc == -2) optionCursor++;
            	if(optionCursor > optionItems.length - 1) optionCursor = 0;
                if(optionCursor < 0) optionCursor = optionItems.length - 1;
            	// -7 is the back soft key for every subpage here.
            	if(kc == -7) mode = 20;
				if ((kc == Canvas.KEY_NUM5 || kc == -5 || kc == -6))
				{
					if(optionItems[optionCursor] == 14)
					{
		    			// Stale flags are cleared first so an earlier press does not close the new
		    			// page at once.
		    			MenuScreen.selectPressed = false;
		    			MenuScreen.backRequested = false;
		        		mode = 14;
		        	}
					if(optionItems[optionCursor] == 0)
					{
		    			mode = 0;
		                MenuScreen.subCursor = 0;
		                MenuScreen.confirmPressed = false;
		                MenuScreen.exitRequested = false;
		                return;
		        	}
		        }
            break;
            case 22:
    			if(kc == -7) mode = 20;
                // These speeds last only while the key is held; onKeyReleased restores 2.
                if(kc == Canvas.KEY_NUM2 || kc == -1) slideSpeedA = -6;
                if(kc == Canvas.KEY_NUM8 || kc == -2) slideSpeedA =  6;
            break;
            case 23:
            	if(kc == Canvas.KEY_NUM2 || kc == -1) slideSpeedB = -6;
                if(kc == Canvas.KEY_NUM8 || kc == -2) slideSpeedB =  6;
                if(kc == -7)
				{
					mode = 20; 
					return;
				}
            break;
    		case 24:
				// -6 on the exit prompt clears MainCanvas.running.
				if(kc == -6) MainCanvas.running = false;
				if(kc == -7)
				{
					mode = 20;
					return;
				}
			break;
            case 25:
            	if(kc == -7) mode = 20;
            	break;
        }
    }
    
    /**
     * Releasing any key on a text page restores the slow automatic scroll.
     */
    public final void onKeyReleased(int kc)
    {
        switch (mode)
        {
            case 22:
                slideSpeedA = 2;
            break;
            case 23:
                slideSpeedB = 2;
            break;
        }
    }
	
	/**
	 * Moves the language cursor with wrap-around and records select and back. Adding langCount
	 * keeps the result non-negative: with 5 languages, up from 0 gives (0 + 5 - 1) % 5 = 4.
	 */
	public static final void handleLanguageKey(int k)
	{
    	if ((k == Canvas.KEY_NUM2 || k == -1) && !selectPressed) langCursor = (langCursor + langCount - 1) % langCount;
		if ((k == Canvas.KEY_NUM8 || k == -2) && !selectPressed) langCursor = (langCursor + langCount + 1) % langCount;
		// Fire, 5 or -6 set selectPressed, which freezes the cursor until a page clears it.
		if(k == -5		//KEY_FIRE/SELECT
		|| k == Canvas.KEY_NUM5
		|| k == -6) selectPressed = true;
		if(canBack)
		{
			if (k == -7) backRequested = true;	//SOFT_KEY_2
		}
    }
	
	/**
	 * Up resets subCursor to 0. Left or right (4, 6, -3, -4) flips musicMode between 0 and 1 when
	 * subCursor is 0, or soundMode otherwise.
	 */
	public static final void handleOptionKey(int k)
	{
		if (k == Canvas.KEY_NUM2 || k == -1) subCursor = 0;
		if (k == Canvas.KEY_NUM4 || k == Canvas.KEY_NUM6 || k == -3 || k == -4)
		{
			if (subCursor == 0)
			{
				// Turning music off clears MainCanvas.currentTrack to -1; turning it on clears
				// GameScreen.canvasReady.
				LarryMiddlet.musicMode = (LarryMiddlet.musicMode + 1) % 2;
				if (LarryMiddlet.musicMode == 0)
				{
		            MainCanvas.currentTrack = -1;
				}
				else
				{
		            GameScreen.canvasReady = false;
				}
			}
            else
            {
				LarryMiddlet.soundMode = (LarryMiddlet.soundMode + 1) % 2;
			}
		}
		// Confirmation is only recorded; the update methods decide which page follows.
		if(k == -5 		//KEY_FIRE
		|| k == Canvas.KEY_NUM5
		|| k == -6) confirmPressed = true;
		if(canBack)
		{
			if (k == -7) exitRequested = true;
		}
	}
	
	/**
	 * Draws the framed language list; the title is a literal while screenState is 0 and text 14
	 * afterwards.
	 */
	public static final void paintLanguages(Graphics g)
	{
		GameImages.drawMenuFrame(86, g);
		
		g.setColor(29, 78, 178);
        g.fillRect(39, 98, 162, 24);
        g.fillRect(39, 134, 162, 119);
		
		if(LarryMiddlet.screenState == 0)
			TextDraw.drawText(120, 98, "LANGUAGE", g, true, (byte)3, 0);
		else
			TextDraw.drawText(120, 98, GameImages.translatedTexts[14], g, true, (byte)3, 0);
		// Rows start at y 136 and step 17, so five rows fill 136 to 204 inside the 134..253 box.
		for (int i = 0; i < langCount; ++i)
		{
			if (MenuScreen.langCursor == i) TextDraw.drawText(120, (121 + (i * 17) + 15) + 0, LANGUAGES[langOrder[i]][1], g, true, (byte)1, 1);
			else TextDraw.drawText(120, (121 + (i * 17) + 15) + 0, LANGUAGES[langOrder[i]][1], g, true, (byte)1, 0);
		}
	}

	/**
	 * Draws the music prompt; text 2 is highlighted when music is on, text 3 when it is off.
	 */
	public static final void paintConfirm(Graphics g)
	{
		TextDraw.resetClip(g);
		g.drawImage(GameImages.frameCadre, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(29, 78, 178);
		g.fillRect(37, 118, 166, 84);
        TextDraw.drawText(120, 123, GameImages.translatedTexts[0], g, true, (byte)1, 0);
		
		if (LarryMiddlet.musicMode == 1)
		{
			TextDraw.drawText(100, 160, GameImages.translatedTexts[2], g, true, (byte)1, 1);
			TextDraw.drawText(140, 160, GameImages.translatedTexts[3], g, true, (byte)1, 0);
		}
        else
        {
			TextDraw.drawText(100, 160, GameImages.translatedTexts[2], g, true, (byte)1, 0);
			TextDraw.drawText(140, 160, GameImages.translatedTexts[3], g, true, (byte)1, 1);
		}
	}
	
	/**
	 * Draws the framed question with text 11 highlighted and the two soft key labels, texts 12 and
	 * 13.
	 */
	public static final void paintIntro(Graphics g)
	{
		TextDraw.resetClip(g);
		g.drawImage(GameImages.frameCadre, 120, 167, Graphics.VCENTER | Graphics.HCENTER);
		TextDraw.drawText(120, (167 - 7), GameImages.translatedTexts[11], g, true, (byte)1, 1);
		TextDraw.drawTextAligned(GameImages.translatedTexts[12], (byte)0, g);
		TextDraw.drawTextAligned(GameImages.translatedTexts[13], (byte)1, g);
	}
	
	/**
	 * Returns the in-game menu to its list with the first entry centred and any pending reset
	 * dropped; the scroll fields are left as they are.
	 */
	public static final void reset()
	{
		mainMenuCursor = 0;
		subState = 0;
		resetRequested = false;
	}
	
	/**
	 * Draws the in-game page chosen by subState, reusing the main menu's scroll, option and slider
	 * fields.
	 */
	public static final void paintSubScreen(Graphics g)
	{
		switch (subState)
		{
			case 0:
				TextDraw.resetClip(g);
				g.drawImage(GameImages.frameCadre, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				g.setClip(47, 128, 146, 64);
				// Same five-row wrap as mode 20, based at 152 and clipped to 128..192, over
				// mainItems.
				TextDraw.drawText(120, 152 + scrollOffset - 40, GameImages.translatedTexts[mainItems[(mainMenuCursor - 2 + mainItemCount) % mainItemCount]], g, true, (byte)1, 0);
				TextDraw.drawText(120, 152 + scrollOffset - 20, GameImages.translatedTexts[mainItems[(mainMenuCursor - 1 + mainItemCount) % mainItemCount]], g, true, (byte)1, 0);
				if (scrollDir == 0)
                {
					TextDraw.drawText(120, 152 + scrollOffset, GameImages.translatedTexts[mainItems[mainMenuCursor]], g, true, (byte)1, 1);
				}
                else
                {
					TextDraw.drawText(120, 152 + scrollOffset, GameImages.translatedTexts[mainItems[mainMenuCursor]], g, true, (byte)1, 0);
				}
				TextDraw.drawText(120, 152 + scrollOffset + 20, GameImages.translatedTexts[mainItems[(mainMenuCursor + 1) % mainItemCount]], g, true, (byte)1, 0);
				TextDraw.drawText(120, 152 + scrollOffset + 40, GameImages.translatedTexts[mainItems[(mainMenuCursor + 2) % mainItemCount]], g, true, (byte)1, 0);
				TextDraw.resetClip(g);
				TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
				GameImages.drawArrowButton(113, 108, 1, TrophyScreen.blinkFlag, g);
				GameImages.drawArrowButton(113, 200, 3, TrophyScreen.blinkFlag, g);
			break;
			case 1:
				GameImages.drawMenuFrame(71, g);
				g.setColor(29, 78, 178);
				g.fillRect(37, 81, 166, 20);
				g.fillRect(37, 111, 166, 129);
				TextDraw.drawText(120, 81, GameImages.translatedTexts[7], g, true, (byte)3, 0);
				
				// Option rows sit 20 pixels apart from y 131, highlighted by the shared
				// optionCursor.
				if(optionCursor == 0)
                	TextDraw.drawText(120, 131, GameImages.translatedTexts[optionItems[0]], g, true, (byte)1, 1);
                else
                	TextDraw.drawText(120, 131, GameImages.translatedTexts[optionItems[0]], g, true, (byte)1, 0);
                if(optionItems.length >= 2)
                {
	                if(optionCursor == 1)
                		TextDraw.drawText(120, 151, GameImages.translatedTexts[optionItems[1]], g, true, (byte)1, 1);
                	else
                		TextDraw.drawText(120, 151, GameImages.translatedTexts[optionItems[1]], g, true, (byte)1, 0);
                }
                if(optionItems.length >= 3)
                {
    				if(optionCursor == 2)
                		TextDraw.drawText(120, 171, GameImages.translatedTexts[optionItems[2]], g, true, (byte)1, 1);
                	else
                		TextDraw.drawText(120, 171, GameImages.translatedTexts[optionItems[2]], g, true, (byte)1, 0);
                }

                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
			break;
			case 2:
				GameImages.drawMenuFrame(71, g);
				TextDraw.resetClip(g);
				g.setColor(29, 78, 178);
				g.fillRect(37, 81, 166, 20);
				g.fillRect(37, 111, 166, 129);
				
				TextDraw.drawText(120, 81, GameImages.translatedTexts[8], g, true, (byte)3, 0);
				
				if(sliderPosA > 20) GameImages.drawArrowButton(113, 99, 1, TrophyScreen.blinkFlag, g);
				if(sliderPosA < (TextDraw.countLines(GameImages.translatedTexts[42])) * 17) GameImages.drawArrowButton(113, 238, 3, TrophyScreen.blinkFlag, g);
				TextDraw.resetClip(g);
				TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
				g.setClip(37, 111, 166, 129);
				// Text top is 249 - sliderPosA, 15 pixels higher than on the main menu's text
				// page.
				TextDraw.drawText(120, 249 - sliderPosA, GameImages.translatedTexts[42], g, true, (byte)1, 0);
				
			break;
			case 3:
				paintIntro(g);
			// Both prompts draw the same screen; handleSubKey gives their -6 key different
			// actions.
			return;
			case 4:
				paintIntro(g);
			break;
			case 5:
				paintLanguages(g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
            return;
            case 6:
				paintConfirm(g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[18], (byte)1, g);
                TextDraw.drawTextAligned(GameImages.translatedTexts[16], (byte)0, g);
            return;
		}
	}
	
	/**
	 * Advances the in-game menu; unlike updateMode it neither sleeps nor repaints.
	 */
	public static final void updateSubScreen(MainCanvas mc)
	{
		switch (MenuScreen.subState)
		{
			case 0:
				// The blink counter runs only on the list and text pages.
				TrophyScreen.frameTick++;
                if(TrophyScreen.frameTick % 4 == 0) TrophyScreen.blinkFlag = !TrophyScreen.blinkFlag;
                if(scrollDir == 1)
                {
                	if(scrollOffset <  15)
                	{
                		scrollOffset += 5;
                	}
                	else
                	{
                		// Same four-tick move as the main menu, here stepping mainMenuCursor.
                		scrollOffset = 0;
                		mainMenuCursor--;
                		scrollDir = 0;
                	}
                }
                if (scrollDir == -1)
                {
                	if(scrollOffset > -15)
                	{
                		scrollOffset -= 5;
                	}
                	else
                	{
                		scrollOffset = 0;
                		mainMenuCursor++;
                		scrollDir = 0;
                	}
                }
                if (mainMenuCursor < 0) mainMenuCursor = mainItemCount - 1;
                if (mainMenuCursor > mainItemCount - 1) mainMenuCursor = 0;
            break;
            case 2:
				TrophyScreen.frameTick++;
                if(TrophyScreen.frameTick % 4 == 0) TrophyScreen.blinkFlag = !TrophyScreen.blinkFlag;
                if(
            		(sliderPosA < (TextDraw.countLines(GameImages.translatedTexts[42])) * 17 && slideSpeedA > 0 )
            		||
            		(sliderPosA > 20 && slideSpeedA < 0 ) )
            		sliderPosA = sliderPosA + slideSpeedA;
            break;
    		case 5:
        		if(MenuScreen.selectPressed)
        		{
        			// A chosen language reloads the texts, then options are shown again.
        			LarryMiddlet.canvas.loadTextData((byte)langCursor);
        			MusicController.startGameMusic();
        			MenuScreen.subState = 1;
        		}
        		if(MenuScreen.backRequested)
        		{
        			MenuScreen.subState = 1;
        		}
            break;
            case 6:
        		if(MenuScreen.confirmPressed)
				{
					MenuScreen.subState = 1;
					if(LarryMiddlet.musicMode == 0)
					{
						if(MainCanvas.player != null)
						{
		    				if(MainCanvas.player.getState() == Player.STARTED) MainCanvas.releasePlayer();
		    			}
					}
					if(LarryMiddlet.musicMode == 1)
					{
						if(MainCanvas.player == null || MainCanvas.player.getState() != Player.STARTED)
						{
							// After confirming with music on, playback restarts only when
							// screenState is 1 and no player is started.
							if(LarryMiddlet.screenState == 1) LarryMiddlet.canvas.playMusic(0);
						}
					}
					MusicController.stopMenuMusic();
				}
				if(MenuScreen.exitRequested)
				{
					MenuScreen.subState = 1;
				}
            break;
		}
		// A pending reset is handled on any page: GameScreen.cacheReady is cleared and
		// TrophyScreen.openDialog is called.
		if(MenuScreen.resetRequested)
		{
			MenuScreen.resetRequested = false;
			GameScreen.cacheReady = false;
			TrophyScreen.openDialog();
		}
	}
	
	/**
	 * Handles a key on the current in-game page, mostly by changing subState or setting flags for
	 * updateSubScreen.
	 */
	public static final void handleSubKey(int k)
	{
		switch (subState)
		{
			case 0:
                if((k == Canvas.KEY_NUM2 || k == -1) && scrollDir == 0) scrollDir =  1;
                if((k == Canvas.KEY_NUM8 || k == -2) && scrollDir == 0) scrollDir = -1;
                // By operator precedence, 5 and -5 act even mid-move, while -6 acts only when
                // idle.
                if (k == Canvas.KEY_NUM5 || k == -5 || (k == -6 && scrollDir == 0))
                {
				// Entry 44 clears TrophyScreen.overlayActive; entry 45 opens the prompt whose -6
				// requests a reset; entry 10 opens the one whose -6 stops MainCanvas.running.
				if(mainItems[mainMenuCursor] == 44) TrophyScreen.overlayActive = false;
				if(mainItems[mainMenuCursor] == 7)
				{
					subState = 1;
					confirmPressed = false;
				}
				if(mainItems[mainMenuCursor] == 8)
                    {
					subState = 2;
                        sliderPosA  = 20;
                    }
				if(mainItems[mainMenuCursor] == 45) subState = 3;
				if(mainItems[mainMenuCursor] == 10) subState = 4;
				
				}
            return;
            case 1:
            	if(k == Canvas.KEY_NUM2 || k == -1) optionCursor--;
            	if(k == Canvas.KEY_NUM8 || k == -2) optionCursor++;
            	if(optionCursor > optionItems.length - 1) optionCursor = 0;
                if(optionCursor < 0) optionCursor = optionItems.length - 1;
            	if(k == -7) subState = 0;
				if ((k == Canvas.KEY_NUM5 || k == -5 || k == -6))
				{
					if(optionItems[optionCursor] == 14)
					{
		    			MenuScreen.selectPressed = false;
		    			MenuScreen.backRequested = false;
		        		subState = 5;
		        	}
					if(optionItems[optionCursor] == 0)
					{
		    			subState = 6;
		                MenuScreen.subCursor = 0;
		                MenuScreen.confirmPressed = false;
		                MenuScreen.exitRequested = false;
		                return;
		        	}
		        }
            break;
			case 2:
    			// Back also sets the main menu's mode to 20 before returning to the in-game list.
    			if(k == -7) mode = 20;
				if(k == Canvas.KEY_NUM2 || k == -1) slideSpeedA = -6;
				if(k == Canvas.KEY_NUM8 || k == -2) slideSpeedA =  6;
				if(k == -7)
				{
					subState = 0;
					return;
				}
			break;
			case 3:
				if(k == -6) MenuScreen.resetRequested = true;
				if(k == -7)
				{
					subState = 0;
					return;
				}
			break;
			case 4:
				if(k == -6) MainCanvas.running = false;
				if(k == -7) subState = 0;//SOFT_KEY_2
			break;
			case 5:
				handleLanguageKey(k);
			return;
			case 6:
				handleOptionKey(k);
			return;
		}
	}
	
    /**
     * Releasing a key on the in-game text page restores the slow automatic scroll.
     */
    public static final void onSubKeyReleased(int kc)
    {
        switch (subState)
        {
            case 2:
                slideSpeedA = 2;
            break;
        }
    }
}
