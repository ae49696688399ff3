/*
 * Runs the game's front end as three state machines that share one set of static fields. The boot
 * sequence (screenState 0 to 4) shows two logos, loads settings, then goes through language and
 * sound screens to a blinking splash, driven by update, paint and handleKey. The front menu
 * (menuScreen) uses updateMenu, paintMenu and handleMenuKey. The pause menu (subState) uses
 * updateSubMenu, paintSubMenu and handleSubMenuKey, and it reuses the same carousel scroll fields.
 * The language and sound screens report confirm or back as flags, and the matching update method
 * reads those flags on its next tick to change screen and save settings.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cydeTra.LarryCanvas;
import cydeTra.LarryMiddlet;

/**
 * Every field is static except frameStartTime, promptVisible and the two pending flags. So the
 * boot screens, the front menu and the pause menu all read and write one shared cursor, scroll and
 * text-page state.
 */
public final class MenuScreen {

    /**
     * Holds the start time of the loading step in boot state 1, then is overwritten with the
     * elapsed milliseconds.
     */
    public long frameStartTime = 0L;
    /**
     * A row number in the displayed language list, not a row of languageNames. paintLanguageMenu
     * highlights row i when this equals i, and loadText receives this value.
     */
    public static int languageIndex = 0;
    /**
     * Snapshot taken when a language screen opens or a choice is confirmed. Back restores
     * languageIndex from it.
     */
    public static int savedLanguageIndex = 0;
    /**
     * Number of rows shown on the language screens. It must be nonzero before a language key is
     * handled, because the up and down wrap divides by it.
     */
    public static byte languageCount = 0;
    /**
     * Maps each displayed row to a row of languageNames. It has six slots for five names, and
     * paintLanguageMenu reads only the first languageCount entries.
     */
    public static byte[] languageOrder = new byte[6];

    /**
     * Column 0 holds plain ASCII spellings and column 1 spellings with accented letters. Only
     * column 1 is drawn by this class.
     */
    public static final String[][] languageNames = new String[][] { { "ENGLISH", "ENGLISH" }, { "FRANCAIS", "FRAN\u00e7AIS" }, { "ESPANOL", "ESPA\u00d1OL" }, { "ITALIANO", "ITALIANO" }, { "DEUTSCH", "DEUTSCH" } };

    /**
     * Boot step: 0 first logo, 1 second logo while settings and images load, 2 language choice, 3
     * sound choice, 4 splash with blinking prompt.
     */
    public static int screenState = 0;
    /**
     * Row on the sound screen. At 0, the left and right keys toggle soundOption; at any other
     * value they toggle vibration. This class only ever assigns it 0.
     */
    public static int subIndex = 0;
    /**
     * Flipped every 250 ms tick in boot state 4 so the splash prompt blinks.
     */
    public boolean promptVisible = false;
    /**
     * Set when leaving a language screen with back. The next paintMenu call clears it and draws
     * nothing for that frame.
     */
    public static boolean skipPaint = false;
    /**
     * Set by handleLanguageKey on confirm. It also stops further up and down moves until a screen
     * clears it.
     */
    public static boolean languageConfirmed = false;
    /**
     * Set by handleSoundKey on confirm and read by the update method for whichever sound screen is
     * showing.
     */
    public static boolean optionConfirmed = false;
    /**
     * Set by the key handler and consumed in updateMenu, so startGame runs on the update path
     * rather than inside key handling.
     */
    public boolean newGamePending = false;
    public boolean continuePending = false;
    /**
     * Back from a sound screen; only honoured once canGoBack is true.
     */
    public static boolean backRequested = false;
    /**
     * Back from a language screen. It is cleared when a language screen opens from the options
     * list.
     */
    public static boolean backPending = false;

    /**
     * Front menu page: 0 sound, 14 language, 20 main carousel, 21 options list, 22 and 23 paged
     * text, 24 confirm, 25 high score, 26 background image.
     */
    public static int menuScreen = 20;
    /**
     * Label ids of the carousel entries when item 6 is offered. loadMenuItems replaces both
     * arrays.
     */
    public static int[] menuItemsFull = new int[] { 5, 6, 7, 8, 17, 9, 10 };

    public static int[] menuItemsShort = new int[] { 5, 7, 8, 17, 9, 10 };

    /**
     * Starts empty, and menuItemCount is computed from it once at class load as 0. Both must be
     * assigned together before the carousel is painted or updated, because the row indexing
     * divides by menuItemCount.
     */
    public static int[] menuItems = new int[0];
    public static int   menuItemCount = menuItems.length;
    public static int   menuCursor = 0;
    public static int   scrollOffset = 0;
    public static int   scrollDirection = 0;                                // 0=none, 1=scroll up, -1=scroll down
    /**
     * Added to scrollLimitTop by the pause-menu help tick, then reset to 0 on every tick.
     */
    public static int   scrollStep = 0;
    /**
     * Floor 62, re-applied every tick on the help pages.
     */
    public static int   scrollLimitTop = 62;
    /**
     * Floor 72, re-applied every tick on menu page 23.
     */
    public static int   scrollLimitHalf = 72;
    /**
     * Label ids on the options list: 14 opens the language screen and 0 opens the sound screen.
     * paintMenu draws at most three of these rows.
     */
    public static int[] subMenuItems = new int[] { 14, 0 };

    /**
     * Wraps in both directions, so the highlight cycles through subMenuItems.
     */
    public static int   subMenuCursor = 0;
    /**
     * False during the first boot, so right soft does nothing on the boot language and sound
     * screens. It becomes true when the splash is dismissed and stays true after that.
     */
    public static boolean canGoBack = false;

    public static int   mainMenuCursor = 0;
    public static final int[] mainMenuItems  = new int[] { 44, 0, 8, 45, 10 };   // main menu items
    public static final int mainMenuCount  = mainMenuItems.length;               // how many items
    public static int   subState  = 0;                                           // current state of the menu
    public static boolean  exitRequested  = false;                               // check to exit
    /**
     * Set by handleKey on fire or 5 in boot state 4. The next update hands control to the MENU
     * screen.
     */
    public static boolean splashDismissed = false;
    public static boolean soundEnabled = false;                                  // sound enabled ?

    public static int pageStart = 0, pageEnd = 0;                                // positions of the page

    /**
     * textImage holds the visible 100x60 page of help text. textBackImage is a scratch buffer
     * where scrolled pages are composed before being copied back.
     */
    public static Image textImage, textBackImage;
    public static Graphics textGraphics, textBackGraphics;

    /**
     * When true, the next scrollText call draws the whole current page instead of scrolling by one
     * line.
     */
    public static boolean firstPage = true;

    /**
     * Pending on/off choice (0 or 1) shown on the sound screens. It is copied into isSoundOn only
     * when the choice is confirmed.
     */
    private static int soundOption;

    /**
     * Must run before the menu is built. When the header has a link, item 69 is inserted after the
     * first entries of both lists. It also primes soundOption from the current setting, so the
     * sound screen opens on it.
     */
    public static void loadMenuItems() {
        if (LarryCanvas.hasMoreGames) {
            menuItemsFull = new int[]{5, 6, 69, 7, 8, 17, 9, 10};
            menuItemsShort = new int[]{5, 69, 7, 8, 17, 9, 10};
        } else {
            menuItemsFull = new int[]{5, 6, 7, 8, 17, 9, 10};
            menuItemsShort = new int[]{5, 7, 8, 17, 9, 10};
        }

        soundOption = LarryMiddlet.isSoundOn;
    }

    /**
     * Boot-sequence painter for a 128x160 screen. It clears to black first, so any state without a
     * case shows a black screen.
     */
    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 160);

        switch (screenState) {

            case 0:
                // First logo on white background
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(GameAssets.vgmLogo, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 1:
                // Second logo on white background
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(GameAssets.vgmLogoCopy, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                break;

            // In the language state the text for the chosen language is not yet loaded on this
            // path, so the soft-key label is a literal.
            case 2:
                // Draw sky background and selection prompt
                GameAssets.drawSkyBackground(g);
                paintLanguageMenu(g, true);
                BitmapFont.drawTextAligned("SELECT", (byte) 0, g);
                break;

            case 3:
                // Draw sound menu
                GameAssets.drawSkyBackground(g);
                paintSoundMenu(g);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, g);
                break;

            case 4:
                // Draw splash screen
                g.drawImage(GameAssets.splashImage, 0, 0, 0);
                // Drawn only on alternate 250 ms ticks, which makes the prompt blink.
                if (promptVisible) {
                    BitmapFont.drawText(64, 140, GameAssets.labelValues[4], g, true, (byte) 1, 1);
                }
                break;
        }
    }

    /**
     * Advances the boot sequence by one step per call, sleeping inside each state to set its pace,
     * and always repaints at the end.
     */
    public final void update(LarryCanvas canvas) {
        // Restarts music when no player exists or its state is not 1, except on the two logo
        // screens and the boot sound screen. On the sound screen the confirm handler decides
        // whether music plays.
        if (null == MidiPlayer.player || MidiPlayer.getPlayState() != 1) {
            if(screenState!=0){
                if(screenState!=1){
                    if(screenState!=3){LarryCanvas.playMusic(0); }
                }
            }
        }

        switch (screenState) {
            case 0:
                canvas.repaint();
                canvas.serviceRepaints();
                // Blocks this call for two seconds so the first logo stays visible; no keys are
                // handled in states 0 and 1.
                LarryCanvas.sleepAndCount(2000L); // wait for 2 seconds
                screenState = 1;
                break;

            case 1:
                canvas.repaint();
                canvas.serviceRepaints();
                frameStartTime = System.currentTimeMillis();
                // Saved settings found: load that language's text and skip straight to the sound
                // screen. Nothing saved: show the language screen with the first row selected.
                if (GameFlow.loadSettings()) {
                    GameAssets.loadBackgroundImage();
                    LarryMiddlet.lCanvas.loadText((byte) languageIndex);
                    subIndex = 0;
                    screenState = 3;
                } else {
                    GameAssets.loadBackgroundImage();
                    languageIndex = 0;
                    screenState = 2;
                }
                GameAssets.loadSplashScreen();
                // Turns the start time into elapsed time. Example: if loading took 700 ms, the
                // sleep below lasts 1300 ms; if it took 2500 ms, Math.max makes the sleep 0.
                frameStartTime = System.currentTimeMillis() - frameStartTime;
                // keep the logo visible for 2 seconds in total
                LarryCanvas.sleepAndCount(Math.max(0L, 2000L - frameStartTime));
                break;

            case 2:
                // Handle language menu
                LarryCanvas.sleepAndCount(100L);
                if (languageConfirmed) {
                    GameAssets.loadSplashScreen();
                    LarryMiddlet.lCanvas.loadText((byte) languageIndex);

                    // Saved after loadText so the stored settings include the language just
                    // chosen.
                    GameFlow.saveSettings();
                    languageConfirmed = false;
                    screenState = 3;
                    subIndex = 0;
                }
                break;

            case 3:
                // Handle sound menu
                if (optionConfirmed) {

                    // optionConfirmed is left set here; the splash state does not read it.
                    GameFlow.saveSettings();
                    screenState = 4;
                }
                LarryCanvas.sleepAndCount(100L);
                break;

            case 4:

                if (null == MidiPlayer.player || MidiPlayer.getPlayState() != 1)
                {
                    LarryCanvas.playMusic(0);
                }

                LarryCanvas.sleepAndCount(250L);
                // One toggle per 250 ms tick, so the prompt is shown for 250 ms and hidden for 250
                // ms.
                promptVisible = !promptVisible;
                // Once the splash is dismissed, the splash image is released and the current
                // screen becomes MENU, so later calls go through the menu methods.
                if (splashDismissed) {
                    LarryMiddlet.enablecontinu();
                    GameAssets.releaseSplashImage();
                    LarryMiddlet.iCurScreen = LarryMiddlet.MENU;
                }
                break;
        }

        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Routes a key by boot state. Keys pressed during the two logo states are ignored.
     */
    public static void handleKey(int keyCode) {
        switch (screenState) {
            case 2:
                handleLanguageKey(keyCode);
                break;

            case 3:
                handleSoundKey(keyCode);
                break;
            case 4:
                // Enables back on the language and sound screens for all later visits, and
                // dismisses the splash on the next update.
                if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5) {
                    canGoBack = true;
                    splashDismissed = true;
                }
                break;
        }
    }

    /**
     * Front-menu painter. It draws the sky background and then the page selected by menuScreen,
     * followed by the shared logo and cheat overlays.
     */
    public static void paintMenu(Graphics graphics) {
        // Skips exactly one frame after a language back and clears the flag, so the following
        // frame draws normally.
        if (skipPaint) {
            skipPaint = false;
            return;
        }

        GameAssets.drawSkyBackground(graphics);

        switch (menuScreen) {

            case 0:
                paintSoundMenu(graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                break;

            case 14:
                paintLanguageMenu(graphics, false);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                break;

            case 20:
                graphics.drawImage(GameAssets.frameImage, 64, 100, Graphics.HCENTER | Graphics.VCENTER);
                // Clips to a 45 px window and draws five carousel rows 15 px apart, centred on y
                // 93, all shifted by scrollOffset. Adding menuItemCount before the modulo keeps
                // the index non-negative. Example with seven items and menuCursor 0: the two rows
                // above the centre read entries (0-2+7)%7 = 5 and 6.
                graphics.setClip(0, 78, 128, 45);

                // Menu items (scrolling)
                BitmapFont.drawText(64, 100 + scrollOffset - 30 - 7, GameAssets.labelValues[menuItems[(menuCursor - 2 + menuItemCount) % menuItemCount]], graphics, true, (byte) 1, 1);
                BitmapFont.drawText(64, 100 + scrollOffset - 15 - 7, GameAssets.labelValues[menuItems[(menuCursor - 1 + menuItemCount) % menuItemCount]], graphics, true, (byte) 1, 1);
                // The centre entry is highlighted only while no scroll is in progress.
                BitmapFont.drawText(64, 100 + scrollOffset - 7, GameAssets.labelValues[menuItems[menuCursor]], graphics, true, (byte) 1, (scrollDirection == 0) ? 0 : 1);
                BitmapFont.drawText(64, 100 + scrollOffset + 15 - 7, GameAssets.labelValues[menuItems[(menuCursor + 1) % menuItemCount]], graphics, true, (byte) 1, 1);
                BitmapFont.drawText(64, 100 + scrollOffset + 30 - 7, GameAssets.labelValues[menuItems[(menuCursor + 2) % menuItemCount]], graphics, true, (byte) 1, 1);

                BitmapFont.resetClip(graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                // Both arrows blink with blinkOn, which updateMenu flips every fourth tick.
                GameAssets.drawArrowButton(60, 69, 1, GameScreen.blinkOn, graphics);  // UP
                GameAssets.drawArrowButton(60, 123, 3, GameScreen.blinkOn, graphics); // DOWN
                break;

            case 21:
                // Options list: a title bar and a body panel in the same blue, then up to three
                // rows from subMenuItems with the row at subMenuCursor highlighted.
                GameAssets.drawFrameBackground(25, graphics);
                graphics.setColor(0x1D4EB2);
                graphics.fillRect(11, 35, 106, 20);
                graphics.fillRect(11, 65, 106, 60);

                BitmapFont.drawText(64, 35, GameAssets.labelValues[7], graphics, true, (byte) 3, 1);

                BitmapFont.drawText(64, 65, GameAssets.labelValues[subMenuItems[0]], graphics, true, (byte) 1, (subMenuCursor == 0) ? 0 : 1);

                if (subMenuItems.length >= 2) {
                    BitmapFont.drawText(64, 80, GameAssets.labelValues[subMenuItems[1]], graphics, true, (byte) 1, (subMenuCursor == 1) ? 0 : 1);
                }

                if (subMenuItems.length >= 3) {
                    BitmapFont.drawText(64, 95, GameAssets.labelValues[subMenuItems[2]], graphics, true, (byte) 1, (subMenuCursor == 2) ? 0 : 1);
                }

                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                break;

            case 22:
                GameAssets.drawFrameBackground(25, graphics);
                BitmapFont.resetClip(graphics);
                graphics.setColor(0x1D4EB2);
                graphics.fillRect(11, 35, 106, 20);
                graphics.fillRect(11, 65, 106 , 60);

                // The arrows depend on the paging positions kept by scrollText. The down arrow
                // shows while pageEnd is not the last index of the text, and the up arrow shows
                // while pageStart is past the start.
                if (pageEnd != -1 && pageEnd != GameAssets.labelValues[42].length() - 1) {
                    GameAssets.drawArrowButton(60, 125, 3, GameScreen.blinkOn, graphics);
                }
                if (pageStart != 0 && pageStart != -1) {
                    GameAssets.drawArrowButton(60, 57, 1, GameScreen.blinkOn, graphics);
                }

                BitmapFont.resetClip(graphics);
                BitmapFont.drawText(64, 35, GameAssets.labelValues[8], graphics, true, (byte) 3, 1);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);

                // The page image is drawn last, inset 3 px into the blue body panel that starts at
                // x 11.
                graphics.drawImage(textImage, 14, 65, Graphics.TOP | Graphics.LEFT);
                break;

            case 23:
                GameAssets.drawFrameBackground(25, graphics);
                BitmapFont.resetClip(graphics);
                graphics.setColor(0x1D4EB2);
                graphics.fillRect(11, 35, 106, 20);
                graphics.fillRect(11, 65, 106 , 60);

                if (pageEnd != -1 && pageEnd != GameAssets.labelValues[43].length() - 1) {
                    GameAssets.drawArrowButton(60, 125, 3, GameScreen.blinkOn, graphics);
                }

                if (pageStart != 0 && pageStart != -1) {
                    GameAssets.drawArrowButton(60, 57, 1, GameScreen.blinkOn, graphics);
                }

                BitmapFont.resetClip(graphics);
                BitmapFont.drawText(64, 35, GameAssets.labelValues[9], graphics, true, (byte) 3, 0);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);

                graphics.drawImage(textImage, 14, 65, Graphics.TOP | Graphics.LEFT);
                break;

            case 24:
                paintConfirm(graphics);
                break;

            case 25:
                graphics.drawImage(GameAssets.frameImage, 64, 100, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setColor(0x1D4EB2);
                graphics.fillRect(11, 79, 106, 43);

                BitmapFont.drawText(64, 84, GameAssets.labelValues[17], graphics, true, (byte) 1, 1);
                // The empty-string concatenation turns the int score into a String for drawText.
                BitmapFont.drawText(64, 100, "" + GameScreen.highScore, graphics, true, (byte) 1, 1);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                break;
            case 26:
                graphics.setColor(0x000000);  // Black background
                graphics.fillRect(0, 0, 128, 165);
                graphics.drawImage(GameAssets.backgroundImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                break;

        }

        // Reset clip
        BitmapFont.resetClip(graphics);

        // The logo is loaded lazily on the first paint that finds it missing. It appears only on
        // the carousel, the confirm page and the high-score page.
        if (GameAssets.logoLarry == null) GameAssets.loadLarryLogo();
        if (GameAssets.logoLarry != null && (menuScreen == 20 || menuScreen == 25 || menuScreen == 24)) {
            graphics.drawImage(GameAssets.logoLarry, 64, 0, Graphics.HCENTER | Graphics.TOP);
        }

        // While cheats are active, a blue banner across the top 15 px is drawn over every
        // front-menu page.
        if (LarryMiddlet.isInCheat == true) {
            BitmapFont.resetClip(graphics);
            graphics.setColor(0, 0, 255);
            graphics.fillRect(0, 0, 128, 15);
            BitmapFont.drawText(0, 0, "CHEATS ENABLE", graphics, false, (byte) 1, 0);
        }

    }

    /**
     * Front-menu tick: keeps the music going, advances the blink, applies flags and scroll steps
     * for the current page, then sleeps 100 ms and repaints.
     */
    public final void updateMenu(LarryCanvas canvas) {
        if (null == MidiPlayer.player || MidiPlayer.getPlayState() != 1) {

            LarryCanvas.playMusic(0);
        }

        // Each tick sleeps at least 100 ms, so blinkOn changes state at most once every 400 ms or
        // so.
        GameScreen.frameTick++;
        if (GameScreen.frameTick % 4 == 0) {
            GameScreen.blinkOn = !GameScreen.blinkOn;
        }

        switch (menuScreen) {

            case 0:
                // Confirming sound returns to the options list, stops music that is playing when
                // sound was switched off, and saves the settings.
                if (optionConfirmed) {
                    menuScreen = 21;
                    if (LarryMiddlet.isSoundOn == 0 && null != MidiPlayer.player && MidiPlayer.getPlayState() == 1) {
                        LarryCanvas.stopMusic();
                    }
                    GameFlow.saveSettings();
                }
                if (backRequested) {
                    menuScreen = 21;
                }
                break;

            case 14:
                // Reloads the text in the confirmed language before saving, then returns to the
                // options list.
                if (languageConfirmed) {
                    LarryMiddlet.lCanvas.loadText((byte) languageIndex);
                    GameFlow.saveSettings();
                    menuScreen = 21;
                }
                if (backPending) {
                    menuScreen = 21;
                }
                break;

            case 20:
                // The key handler starts a move by setting scrollOffset to plus or minus 15. From
                // that value the first tick takes the else branch: the offset goes back to 0, the
                // cursor moves one place and the move ends, all in that one tick.
                if (scrollDirection == 1) {
                    if (scrollOffset < 15) {
                        scrollOffset += 5;
                    } else {
                        scrollOffset = 0;
                        menuCursor--;
                        scrollDirection = 0;
                    }
                }
                if (scrollDirection == -1) {
                    if (scrollOffset > -15) {
                        scrollOffset -= 5;
                    } else {
                        scrollOffset = 0;
                        menuCursor++;
                        scrollDirection = 0;
                    }
                }

                // Wraps the cursor. Example with seven items: moving up from 0 gives -1, which
                // becomes 6; moving down from 6 gives 7, which becomes 0.
                if (menuCursor < 0) menuCursor = menuItemCount - 1;
                if (menuCursor > menuItemCount - 1) menuCursor = 0;
                // Each pending flag is cleared after startGame returns, so one key press starts at
                // most one game.
                if(newGamePending)
                {
                    GameScreen.startGame(false);
                    newGamePending=false;
                }
                if(continuePending)
                {
                    GameScreen.startGame(true);
                    continuePending=false;
                }
                break;

            case 22:
                // Re-applies the floor on each tick while menu page 22 is shown, and zeroes
                // scrollStep.
                if (scrollLimitTop < 62) scrollLimitTop = 62;
                scrollStep = 0;
                break;
            case 23:
                if (scrollLimitHalf < 72) scrollLimitHalf = 72;
                break;
        }
        LarryCanvas.sleepAndCount(100L);
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Front-menu key handler. Carousel and options moves change cursors directly, while language
     * and sound keys go to the shared handlers that work through flags.
     */
    public final void handleMenuKey(int keyCode) {
        switch (menuScreen) {

            case 0:
                handleSoundKey(keyCode);
                return;

            case 14:
                handleLanguageKey(keyCode);
                return;

            case 20:
                // A move starts only when the carousel is idle, so a key pressed during a move is
                // dropped.
                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP) {
                    if (scrollDirection == 0) {
                        scrollOffset = 15;
                        scrollDirection = 1;
                    }
                }
                if (keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN) {
                    if (scrollDirection == 0) {
                        scrollOffset = -15;
                        scrollDirection = -1;
                    }
                }

                // Selection is ignored during a move, which ensures menuCursor matches the
                // highlighted centre row.
                if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
                    if (scrollDirection == 0) {
                        if (menuItems[menuCursor] == 5) {
                            newGamePending = true;
                        }
                        if (menuItems[menuCursor] == 6) {
                            continuePending = true;
                        }
                        if (menuItems[menuCursor] == 69) {
                            // With a valid link, platformRequest is called and the MIDlet is
                            // destroyed even if it throws ConnectionNotFoundException. Without a
                            // valid link, menu page 26 shows the background image instead.
                            if (LarryCanvas.moreGamesLinkValid) {
                                try {
                                    LarryMiddlet.midInstance.platformRequest(LarryCanvas.moreGamesLink);
                                } catch (ConnectionNotFoundException ie) {
                                }
                                LarryMiddlet.midInstance.notifyDestroyed();

                            } else {
                                menuScreen = 26;
                            }
                        }
                        if (menuItems[menuCursor] == 7) {
                            menuScreen = 21;
                        }
                        if (menuItems[menuCursor] == 8) {
                            // Opening a text page allocates fresh 100x60 buffers, finds the end of
                            // the first six lines, and draws them through scrollText with
                            // direction 0. Because firstPage is true, that call draws the page
                            // rather than scrolling it.
                            menuScreen = 22;
                            scrollLimitTop = 62;
                            textImage = Image.createImage(100, 60);
                            textGraphics = textImage.getGraphics();
                            textBackImage = Image.createImage(100, 60);
                            textBackGraphics = textBackImage.getGraphics();

                            pageStart = 0;
                            firstPage = true;
                            pageEnd = findPageBreak(GameAssets.labelValues[42], 0);
                            scrollText(GameAssets.labelValues[42], 0);
                        }
                        if (menuItems[menuCursor] == 9) {
                            menuScreen = 23;
                            scrollLimitHalf = 72;
                            textImage = Image.createImage(100, 60);
                            textGraphics = textImage.getGraphics();
                            textBackImage = Image.createImage(100, 60);
                            textBackGraphics = textBackImage.getGraphics();

                            pageStart = 0;
                            firstPage = true;
                            pageEnd = findPageBreak(GameAssets.labelValues[43], 0);

                            scrollText(GameAssets.labelValues[43], 0);
                        }
                        if (menuItems[menuCursor] == 10) {
                            menuScreen = 24;
                        }
                        if (menuItems[menuCursor] == 17) {
                            menuScreen = 25;
                        }
                    }
                }

                // Cheat code entered with the number keys
                if (!LarryMiddlet.isInCheat) {
                    // Keys 2 and 8 also scroll the carousel above, so entering the sequence
                    // moves the menu.
                    if (keyCode == Canvas.KEY_NUM2) {
                        // A matching digit advances the sequence. A digit from this set that does
                        // not match leaves the index unchanged. Any other key, including the
                        // joystick, fire, soft keys and the digits 0, 1, 5 and 9, starts the
                        // sequence over.
                        if (LarryMiddlet.CHEAT[LarryMiddlet.indexOfCeats] == 2) {
                            LarryMiddlet.indexOfCeats++;
                        }
                    } else if (keyCode == Canvas.KEY_NUM3) {

                        if (LarryMiddlet.CHEAT[LarryMiddlet.indexOfCeats] == 3) {
                            LarryMiddlet.indexOfCeats++;
                        }
                    } else if (keyCode == Canvas.KEY_NUM4) {

                        if (LarryMiddlet.CHEAT[LarryMiddlet.indexOfCeats] == 4) {
                            LarryMiddlet.indexOfCeats++;
                        }
                    } else if (keyCode == Canvas.KEY_NUM7) {

                        if (LarryMiddlet.CHEAT[LarryMiddlet.indexOfCeats] == 7) {
                            LarryMiddlet.indexOfCeats++;
                        }
                    } else if (keyCode == Canvas.KEY_NUM6) {

                        if (LarryMiddlet.CHEAT[LarryMiddlet.indexOfCeats] == 6) {
                            LarryMiddlet.indexOfCeats++;
                        }
                    } else if (keyCode == Canvas.KEY_NUM8) {

                        if (LarryMiddlet.CHEAT[LarryMiddlet.indexOfCeats] == 8) {
                            LarryMiddlet.indexOfCeats++;
                        }
                    } else {
                        LarryMiddlet.indexOfCeats = 0;
                    }

                    // Once the whole sequence is entered, isInCheat is set and this block is
                    // skipped from then on, so the index is never used past the end of CHEAT.
                    if (LarryMiddlet.indexOfCeats == LarryMiddlet.CHEAT.length) {
                        LarryMiddlet.isInCheat = true;
                    }
                }
                break;
            case 21:
                // Up and down wrap the options cursor. With two rows, moving up from 0 gives -1,
                // which becomes 1.
                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP) {
                    subMenuCursor--;
                }
                if (keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN) {
                    subMenuCursor++;
                }
                if (subMenuCursor > subMenuItems.length - 1) {
                    subMenuCursor = 0;
                }
                if (subMenuCursor < 0) {
                    subMenuCursor = subMenuItems.length - 1;
                }
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                   menuScreen = 20;

                }
                if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
                    // Before opening the language screen, clears the old confirm and back flags
                    // and snapshots the index, so back can restore it.
                    if (subMenuItems[subMenuCursor] == 14) {
                        languageConfirmed = false;
                        backPending = false;

                        savedLanguageIndex = languageIndex;
                        menuScreen = 14;
                    }

                    // Opening the sound screen resets its row and clears the old confirm and back
                    // flags, which updateMenu would otherwise act on at once.
                    if (subMenuItems[subMenuCursor] == 0) {
                        menuScreen = 0;

                        subIndex = 0;
                        optionConfirmed = false;
                        backRequested = false;
                    }
                }

                break;

            case 22:
                // Right soft leaves the help page; up and down scroll its text one line at a time.
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT)
                    menuScreen = 20;

                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP)
                    scrollText(GameAssets.labelValues[42], -1);
                if(keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN)
                    scrollText(GameAssets.labelValues[42], 1);
                break;

            case 23:
                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP)
                    scrollText(GameAssets.labelValues[43], -1);
                if(keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN)
                    scrollText(GameAssets.labelValues[43], 1);
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    menuScreen = 20;

                }
                break;

            case 24:
                // Left soft clears the canvas running flag; right soft cancels back to the
                // carousel.
                if (keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
                    LarryCanvas.running = false;
                }
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    menuScreen = 20;
                }
                break;

            case 25:
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                   menuScreen = 20;

                }
                break;

            case 26:
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    menuScreen = 20;

                }
                break;

        }
    }

    /**
     * Language key logic shared by the boot, front-menu and pause-menu language screens. It only
     * changes fields, and the caller's update method applies them.
     */
    private static void handleLanguageKey(int keyCode) {
        // Confirm also updates the snapshot, so a later back keeps this choice.
        if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
            languageConfirmed = true;

            savedLanguageIndex = languageIndex;
        } else if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
            // During the first boot canGoBack is false, so right soft does nothing on the boot
            // language screen.
            if(canGoBack)
            {
                backPending = true;

                languageIndex = savedLanguageIndex;
                skipPaint = true;
            }
        } else {
            if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP) {
                if (!languageConfirmed) {
                    // Wraps upward without a negative intermediate. Example with five languages:
                    // from row 0, (0+5-1)%5 = 4, and moving down from row 4 gives (4+1)%5 = 0.
                    languageIndex = (languageIndex + languageCount - 1) % languageCount;
                }
            }
            if (keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN) {
                if (!languageConfirmed) {
                    languageIndex = (languageIndex + 1) % languageCount;
                }
            }
        }
    }

    /**
     * Sound key logic shared by the boot, front-menu and pause-menu sound screens. Confirm applies
     * the pending choice at once, and the caller's update method then changes screen.
     */
    private static void handleSoundKey(int keyCode) {
        if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
            optionConfirmed = true;
            LarryMiddlet.isSoundOn = soundOption;

            if(LarryMiddlet.isSoundOn!=0)
            {
                GameScene.soundMuted=false;
            }
            // Switching sound off stops the MIDI player immediately.
            if (LarryMiddlet.isSoundOn == 0) {
                MidiPlayer.stop();
            }
            if(LarryMiddlet.isSoundOn==1)
            {
                // On the pause-menu sound screen, music is started by updateSubMenu instead, and
                // only when the current screen is MENU.
                if(subState!=6)
                {
                    if (null == MidiPlayer.player || MidiPlayer.getPlayState() != 1) {

                        LarryCanvas.playMusic(0);
                    }
                }
            }
            // Mirrors the confirmed setting as a boolean; any value other than 1 counts as off.
            soundEnabled = LarryMiddlet.isSoundOn == 1;

        } else if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
            if(canGoBack)
            {
                backRequested = true;
            }
        } else {
            if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP) {
                // Up always selects the first row, and no key in this class moves to a later row.
                subIndex = 0;
            }

            // Left and right flip the selected setting between 0 and 1, since (x+1)%2 turns 0 into
            // 1 and 1 into 0.
            if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6 || keyCode == LarryMiddlet.KEY_JOY_LEFT
                || keyCode == LarryMiddlet.KEY_JOY_RIGHT) {
                if (subIndex == 0) {
                    soundOption = (soundOption + 1) % 2;
                } else {
                    LarryMiddlet.isVibrationOn = (LarryMiddlet.isVibrationOn + 1) % 2;
                }
            }
        }
    }

    /**
     * Draws the language list over a framed background. The title is a literal on the first boot
     * and a loaded label otherwise, and rows are spaced 12 px apart from y 64.
     */
    private static void paintLanguageMenu(Graphics g, boolean isInitial) {
        GameAssets.drawFrameBackground(25, g);
        g.setColor(0x1D4EB2);
        g.fillRect(11, 35, 106, 20);
        g.fillRect(11, 65, 106, 60);

        BitmapFont.drawText(64, 35, (isInitial) ? "LANGUAGE" : GameAssets.labelValues[14], g, true, (byte) 3, 0);

        for (int i = 0; i < languageCount; i++) {
            BitmapFont.drawText(64, 64 + i * 12 + 0, languageNames[languageOrder[i]][1], g, true, (byte) 1,
                (languageIndex == i) ? 0 : 1);
        }
    }

    /**
     * Shows the pending soundOption, not the saved isSoundOn. When soundOption is 1 the left label
     * at x 44 is highlighted; otherwise the right label at x 84 is.
     */
    private static void paintSoundMenu(Graphics graphics) {
        graphics.drawImage(GameAssets.frameImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(0x1D4EB2);
        graphics.fillRect(11, 59, 106, 43);

        BitmapFont.drawText(64, 64, GameAssets.labelValues[0], graphics, true, (byte) 1, 1);

        if (soundOption == 1) {
            BitmapFont.drawText(44, 80, GameAssets.labelValues[2], graphics, true, (byte) 1, 0);
            BitmapFont.drawText(84, 80, GameAssets.labelValues[3], graphics, true, (byte) 1, 1);
        } else {
            BitmapFont.drawText(44, 80, GameAssets.labelValues[2], graphics, true, (byte) 1, 1);
            BitmapFont.drawText(84, 80, GameAssets.labelValues[3], graphics, true, (byte) 1, 0);
        }
    }

    /**
     * Shared confirm page: a centred question plus two soft-key labels. The caller's key handler
     * decides what each soft key does.
     */
    private static void paintConfirm(Graphics g) {

        BitmapFont.resetClip(g);

        g.drawImage(GameAssets.frameImage, 64, 100, Graphics.HCENTER | Graphics.VCENTER);

        BitmapFont.drawText(64, 100 - 9, GameAssets.labelValues[11], g, true, (byte) 1, 0);
        BitmapFont.drawTextAligned(GameAssets.labelValues[12], (byte) 0, g);
        BitmapFont.drawTextAligned(GameAssets.labelValues[13], (byte) 1, g);
    }

    /**
     * Puts the pause menu back on its main list with the first entry selected and no exit pending.
     * The shared scroll fields are not reset here.
     */
    public static void resetMenu() {
        mainMenuCursor = 0;
        subState = 0;
        exitRequested = false;
    }

    /**
     * Pause-menu painter. Unlike paintMenu, it does not draw the sky background, logo or cheat
     * banner.
     */
    public static void paintSubMenu(Graphics graphics) {
        switch (subState) {

            case 0:
                // Main Menu
                BitmapFont.resetClip(graphics);
                graphics.drawImage(GameAssets.frameImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);

                // Clips to the blue box of the frame and draws five rows 15 px apart, centred on y
                // 73, with the same wrapping indexing as the front carousel.
                graphics.setClip(11, 59, 106, 43);

                BitmapFont.drawText(64, 73 + scrollOffset - 30, GameAssets.labelValues[mainMenuItems[(mainMenuCursor - 2 + mainMenuCount) % mainMenuCount]], graphics, true, (byte) 1, 1);
                BitmapFont.drawText(64, 73 + scrollOffset - 15, GameAssets.labelValues[mainMenuItems[(mainMenuCursor - 1 + mainMenuCount) % mainMenuCount]], graphics, true, (byte) 1, 1);
                BitmapFont.drawText(64, 73 + scrollOffset, GameAssets.labelValues[mainMenuItems[mainMenuCursor]], graphics, true, (byte) 1, (scrollDirection == 0) ? 0 : 1);
                BitmapFont.drawText(64, 73 + scrollOffset + 15, GameAssets.labelValues[mainMenuItems[(mainMenuCursor + 1) % mainMenuCount]], graphics, true, (byte) 1, 1);
                BitmapFont.drawText(64, 73 + scrollOffset + 30, GameAssets.labelValues[mainMenuItems[(mainMenuCursor + 2) % mainMenuCount]], graphics, true, (byte) 1, 1);
                BitmapFont.resetClip(graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                GameAssets.drawArrowButton(60, 49, 1, GameScreen.blinkOn, graphics); // UP
                GameAssets.drawArrowButton(60, 103, 3, GameScreen.blinkOn, graphics); // DOWN
                break;

            case 1:
                // Options Menu
                GameAssets.drawFrameBackground(25, graphics);
                graphics.setColor(0x1D4EB2);
                graphics.fillRect(11, 35, 106, 20);
                graphics.fillRect(11, 65, 106, 60);

                BitmapFont.drawText(64, 35, GameAssets.labelValues[7], graphics, true, (byte) 3, 1);

                BitmapFont.drawText(64, 65, GameAssets.labelValues[subMenuItems[0]], graphics, true, (byte) 1, (subMenuCursor == 0) ? 0 : 1);

                if (subMenuItems.length >= 2) {
                    BitmapFont.drawText(64, 80, GameAssets.labelValues[subMenuItems[1]], graphics, true, (byte) 1, (subMenuCursor == 1) ? 0 : 1);
                }

                if (subMenuItems.length >= 3) {
                    BitmapFont.drawText(64, 95, GameAssets.labelValues[subMenuItems[2]], graphics, true, (byte) 1, (subMenuCursor == 2) ? 0 : 1);
                }

                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                break;

            case 2:
                // Help
                GameAssets.drawFrameBackground(25, graphics);
                BitmapFont.resetClip(graphics);
                graphics.setColor(0x1D4EB2);
                graphics.fillRect(11, 35, 106, 20);
                graphics.fillRect(11, 65, 106, 60);

                BitmapFont.drawText(64, 35, GameAssets.labelValues[8], graphics, true, (byte) 3, 1);

                // The arrows follow the same paging rules as the front-menu help page, since both
                // use the fields scrollText maintains.
                if (pageEnd != -1 && pageEnd != GameAssets.labelValues[42].length() - 1) {
                    GameAssets.drawArrowButton(60, 125, 3, GameScreen.blinkOn, graphics);
                }
                if (pageStart != 0 && pageStart != -1) {
                    GameAssets.drawArrowButton(60, 57, 1, GameScreen.blinkOn, graphics);
                }

                BitmapFont.resetClip(graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                graphics.drawImage(textImage, 14, 65, Graphics.TOP | Graphics.LEFT);

                break;

            // Both confirm states share this page; only their left-soft actions differ in
            // handleSubMenuKey.
            case 3:
                paintConfirm(graphics);
                break;

            case 4:
                paintConfirm(graphics);
                break;

            case 5:
                // Options - Language
                paintLanguageMenu(graphics, false);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                break;

            case 6:
                // Options - Sound
                paintSoundMenu(graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte) 1, graphics);
                BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte) 0, graphics);
                break;

            default:
                break;
        }
    }

    /**
     * Pause-menu tick. It applies scroll steps and confirm or back flags for the current subState,
     * then performs a requested exit to the game menu.
     */
    public static void updateSubMenu() {
        switch (subState) {
            case 0:
                // Main menu scrolling
                GameScreen.frameTick++;
                if (GameScreen.frameTick % 4 == 0) {
                    GameScreen.blinkOn = !GameScreen.blinkOn;
                }

                // Same single-tick move as the front carousel: the offset of plus or minus 15 set
                // by the key handler is cleared, and mainMenuCursor moves by one.
                if (scrollDirection == 1) {
                    if (scrollOffset < 15) {
                        scrollOffset += 5;
                    } else {
                        scrollOffset = 0;
                        mainMenuCursor--;
                        scrollDirection = 0;
                    }
                }
                if (scrollDirection == -1) {
                    if (scrollOffset > -15) {
                        scrollOffset -= 5;
                    } else {
                        scrollOffset = 0;
                        mainMenuCursor++;
                        scrollDirection = 0;
                    }
                }
                if (mainMenuCursor < 0) mainMenuCursor = mainMenuCount - 1;
                if (mainMenuCursor > mainMenuCount - 1) mainMenuCursor = 0;
                break;

            case 2:
                // Help
                GameScreen.frameTick++;
                if (GameScreen.frameTick % 4 == 0) {
                    GameScreen.blinkOn = !GameScreen.blinkOn;
                }
                // scrollLimitTop only moves while it lies above 61 and below (lines + 1) * 10, and
                // it is then clamped to lines * 10 + 4 and at least 62. Example with eight help
                // lines: the cap is 84 and the floor 62.
                if (scrollLimitTop < (BitmapFont.countLines(GameAssets.labelValues[42]) + 1) * 10 && scrollLimitTop > 61) {
                    scrollLimitTop += scrollStep;
                }
                if(scrollLimitTop > (BitmapFont.countLines(GameAssets.labelValues[42])) * 10 + 5 - 1) {
                    scrollLimitTop = (BitmapFont.countLines(GameAssets.labelValues[42])* 10 + 5) - 1;
                }

                if (scrollLimitTop < 62) scrollLimitTop = 62;
                scrollStep = 0;
                break;

            case 5:
                // Confirming a language reloads text, saves, and returns to the options list. Back
                // also returns there.
                if (languageConfirmed) {
                    LarryMiddlet.lCanvas.loadText((byte) languageIndex);
                    GameFlow.saveSettings();

                    subState = 1; // back to options
                }

                if (backPending) {
                    subState = 1;
                }
                break;

            case 6:
                // Confirming sound returns to the main pause list. Music that is playing is
                // stopped when sound is off.
                if (optionConfirmed) {
                    subState = 0;

                    if(LarryMiddlet.isSoundOn==0)
                      {
                          if (null != MidiPlayer.player && MidiPlayer.getPlayState() == 1) {
                              LarryCanvas.stopMusic();
                          }
                      }
                    // Music restarts only when iCurScreen is MENU.
                    if(null == MidiPlayer.player || MidiPlayer.getPlayState() != 1) {
                        if(LarryMiddlet.iCurScreen == LarryMiddlet.MENU){
                            LarryCanvas.playMusic(0);
                        }
                    }
                    GameFlow.saveSettings();
                }

                if (backRequested) {
                    subState = 0;
                }
                break;
        }

        // Exit to main game screen
        if (exitRequested) {
            // The exit is requested by left soft on confirm state 3. Music is stopped, the flag
            // cleared and the in-game menu closed before GameScreen.returnToMenu runs.
            if (MidiPlayer.getPlayState() == 1) {
                MidiPlayer.stop();
            }
            exitRequested = false;
            GameScene.menuOpen = false;
            GameScreen.returnToMenu();
        }
    }

    /**
     * Pause-menu key handler. Main-list moves only set the scroll start; updateSubMenu completes
     * them on its next tick.
     */
    public static void handleSubMenuKey(int keyCode) {
        switch (subState) {
            case 0:
                // Main menu scrolling
                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP) {
                    if (scrollDirection == 0) {
                        scrollOffset = 15;
                        scrollDirection = 1;
                    }
                }
                if (keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN) {
                    if (scrollDirection == 0) {
                        scrollOffset = -15;
                        scrollDirection = -1;
                    }
                }

                // Main menu selection
                if ((keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_FIRE || keyCode == LarryMiddlet.KEY_LEFT_SOFT) && scrollDirection == 0) {
                    // This entry only clears subScreenActive; what happens next is up to
                    // GameScreen.
                    if (mainMenuItems[mainMenuCursor] == 44) {
                        GameScreen.subScreenActive = false;
                    }
                    // The second assignment wins, so this entry opens the sound screen directly
                    // with its confirm and back flags cleared.
                    if (mainMenuItems[mainMenuCursor] == 0) {

                        subState = 1;
                        optionConfirmed = false;
                        subState = 6;

                        optionConfirmed = false;

                        backRequested = false;
                    }
                    // Opens the help text the same way as the front menu: fresh buffers, reset
                    // paging, and the first page drawn through scrollText.
                    if (mainMenuItems[mainMenuCursor] == 8) {
                        subState = 2;
                        scrollLimitTop = 62;
                        textImage = Image.createImage(100, 60);
                        textGraphics = textImage.getGraphics();
                        textBackImage = Image.createImage(100, 60);
                        textBackGraphics = textBackImage.getGraphics();
                        pageStart = 0;
                        firstPage = true;
                        pageEnd = findPageBreak(GameAssets.labelValues[42], 0);
                        scrollText(GameAssets.labelValues[42], 0);
                    }
                    // Both entries open the shared confirm page: state 3 asks to leave to the game
                    // menu, state 4 to stop the canvas loop.
                    if (mainMenuItems[mainMenuCursor] == 45) {
                        subState = 3;
                    }
                    if (mainMenuItems[mainMenuCursor] == 10) {
                        subState = 4;
                    }
                }
                break;

            case 1:
                // Options
                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP) {
                    subMenuCursor--;
                }
                if (keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN) {
                    subMenuCursor++;
                }
                // Wraps the options cursor over subMenuItems, as on the front-menu options page.
                if (subMenuCursor > subMenuItems.length - 1) subMenuCursor = 0;
                if (subMenuCursor < 0) subMenuCursor = subMenuItems.length - 1;

                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    subState = 0;
                }

                if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
                    if (subMenuItems[subMenuCursor] == 14) {
                        languageConfirmed = false;
                        backPending = false;

                        savedLanguageIndex = languageIndex;
                        subState = 5;
                    }

                    if (subMenuItems[subMenuCursor] == 0) {
                        subState = 6;
                        subIndex = 0;
                        optionConfirmed = false;
                        backRequested = false;
                    }
                }
                break;
            case 2:
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    menuScreen = 20;

                }
                // Up and down scroll the help text by one line; right soft returns to the main
                // pause list.
                if (keyCode == Canvas.KEY_NUM2 || keyCode == LarryMiddlet.KEY_JOY_UP)
                    scrollText(GameAssets.labelValues[42], -1);
                if(keyCode == Canvas.KEY_NUM8 || keyCode == LarryMiddlet.KEY_JOY_DOWN)
                    scrollText(GameAssets.labelValues[42], 1);

                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    subState = 0;
                }

                break;
            case 3:
                // Left soft only sets the flag; updateSubMenu performs the exit on its next tick.
                if (keyCode == LarryMiddlet.KEY_LEFT_SOFT)
                    exitRequested = true;

                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    subState = 0;
                }
                break;
            case 4:
                if (keyCode == LarryMiddlet.KEY_LEFT_SOFT)
                    LarryCanvas.running = false;
                if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                    subState = 0;
                }
                break;

            case 5:
                handleLanguageKey(keyCode);
                break;

            case 6:
                handleSoundKey(keyCode);
                break;

        }
    }

    // Returns the index of the line break that ends a page of 6 lines, or the text length.
    private static int findPageBreak(String text, int start) {
        // Each search starts one past pos, so a newline exactly at start is not counted. Example:
        // "a\nb\nc" from 0 finds 1, then 3, then none, and returns the length 5.
        int pos = start;
        int lineCount = 0;
        boolean running=true;
        while (running) {
            pos = text.indexOf('\n', pos + 1);

            lineCount++;

            // Both checks run on every pass. If the sixth search fails, pos still becomes the text
            // length, never -1.
            if (lineCount == 6) running = false;
            if (pos == -1) {
                running =false;
                pos = text.length();
            }
        }

        return pos;
    }

    /**
     * Keeps textImage showing the lines between pageStart and pageEnd. Direction 0 (or any call
     * while firstPage is set) redraws the whole page; 1 and -1 shift it by one 10 px line.
     */
    private static void scrollText(String text, int updown){
        Graphics tg;

        if (firstPage) {
            tg = textGraphics;

            // 29, 78, 178 is the same blue as 0x1D4EB2 used for the panels, so the page blends
            // into the body box.
            tg.setColor(29, 78, 178);
            tg.fillRect(0, 0, 100, 60);
            // Draws the page from pageStart through pageEnd inclusive, centred in the buffer,
            // starting 3 px above its top edge.
            BitmapFont.drawText(tg.getClipWidth() / 2, -3, text.substring(pageStart, pageEnd + 1), tg, true, (byte) 1, 1);

            firstPage = false;
            return;
        }

        // Scrolls down by moving both ends to their next newline. The new last line is drawn near
        // the bottom of the scratch buffer, and the old page is then drawn 10 px higher over it.
        // The scratch buffer is copied back because MIDP does not allow an image to be drawn into
        // its own Graphics.
        if (updown == 1 && pageEnd != -1 && pageEnd != text.length() - 1) {
            int temp = pageEnd;
            pageEnd = text.indexOf('\n', pageEnd + 1);
            pageStart = text.indexOf('\n', pageStart + 1);

            tg = textBackGraphics;
            tg.setColor(29, 78, 178);
            tg.fillRect(0, 0, 100, 60);
            BitmapFont.drawText(tg.getClipWidth() / 2, 47, text.substring(temp + 1, pageEnd + 1), tg, true, (byte) 1, 1);
            tg.drawImage(textImage, 0, -10, Graphics.TOP | Graphics.LEFT);

            textGraphics.drawImage(textBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        } else  if (updown == -1 && pageStart != -1 && pageStart != 0) {
            int temp = pageStart;
            // Scrolls up by moving both ends back to the previous newline.
            pageStart = text.lastIndexOf('\n', pageStart - 1);

            // A pageEnd equal to the text length is first brought back to the last index, so the
            // backward search starts inside the text.
            if (pageEnd == text.length()) pageEnd--;
            pageEnd = text.lastIndexOf('\n', pageEnd - 1);

            tg = textBackGraphics;
            tg.setColor(29, 78, 178);
            tg.fillRect(0, 0, 100, 60);
            // The new first line is drawn at the top, and the old page is then drawn 10 px lower,
            // covering everything below the first line.
            BitmapFont.drawText(tg.getClipWidth() / 2, -3, text.substring(pageStart + 1, temp + 1), tg, true, (byte) 1, 1);
            tg.drawImage(textImage, 0, 10, Graphics.TOP | Graphics.LEFT);

            textGraphics.drawImage(textBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // Failed searches return -1. They are mapped back to the text end and start, so the arrow
        // checks and the next substring call get in-range positions.
        if (pageEnd == -1) pageEnd = text.length();
        if (pageStart == -1) pageStart = 0;
    }
}
