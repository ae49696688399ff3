/*
 * Holds the game's shared static images and data tables, plus load, release and draw helpers used
 * screen by screen (splash, fonts, menu, team and girl selection, match sprites, beach scene).
 * Each load method fills a group of static fields; its paired release method nulls them and calls
 * System.gc(). Sheet-based images are built by calling LarryMiddlet.canvas.loadSpriteData(n) and
 * then SpriteFactory.createSprite with row n of SpriteTables.spriteRects, spriteData and
 * paletteData, once with byte 0 and once with byte 1, so each load must come right before its
 * creates. Long loads write loadProgress and force a repaint so the canvas can draw progress
 * between blocking steps. Most draw helpers clip to one cell of a sheet and shift the image so
 * only that cell shows.
 */
package cydeTra;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameImages
{
    /**
     * Load progress shared with the canvas: loaders set it to a step value or add to it, then call
     * repaint and serviceRepaints so it is drawn before the next blocking load; every loader that
     * ends a sequence sets it back to -1.
     */
    public static int loadProgress = -1;
    public static InputStream spriteStream;
    public static InputStream paletteStream;
    /**
     * Passed to every createSprite call right after loadSpriteData; releaseTeamImages swaps both
     * arrays for one-byte arrays, so a sprite build must be preceded by loadSpriteData.
     */
    public static byte[] spriteData;
    public static byte[] paletteData;
    public static Image logoLarry;
    public static Image splashImage;
    public static Image vgmLogo;
    public static Image dLogo;
    public static Image fontXs;
    public static Image fontSmall;
    public static Image fontLarge;
    public static Image fontRose;
    public static Image scoreImage;
    public static Image fontArgent;
    public static Image frameCadre;
    public static Image menuLeft;
    public static Image menuRight;
    /**
     * Slot 0 holds the byte 0 build of sheet 1 and slot 1 the byte 1 build; sprites6 and sprites8
     * follow the same two-slot pattern.
     */
    public static Image[] sprites1 = new Image[2 * 1];
    /**
     * Slot id holds the byte 0 build of sheet 2 + id; sprites2Flip holds the byte 1 build of the
     * same sheet at the same slot.
     */
    public static Image[] sprites2 = new Image[2 * 2];
    public static Image[] sprites2Flip = new Image[2 * 2];
    public static Image[] sprites6 = new Image[2];
    public static Image[] sprites8 = new Image[2];
    /**
     * Slots 0 and 1 come from sheet 9 or 11 and slots 2 and 3 from sheet 10 or 12, chosen by the
     * gameMode given to loadGameSprites.
     */
    public static Image[] sprites9to12 = new Image[2 * 2];
    /**
     * Index i of this table pairs with index i of translatedTexts, which is sized from it.
     */
    public static final String[] textKeys = {"SOUND_TEXT:", "VIBRATION_TEXT:", "ON:", "OFF:", "PRESS_ANY_KEY:",
            "NEW_GAME:", "CONTINUE:", "OPTION:", "HELP:", "ABOUT:", "QUIT_GAME:", "ARE_YOU_SURE:", "YES:", "NO:",
            "LANGUAGE:", "MENU:", "SELECT:", "HIGH_SCORE:", "BACK:", "SERVICE:", "SMASH:", "RECEPTION:", "BLOCK:",
            "ENDURENCE:", "BUY:", "NEXT:", "MASSAGE:", "CONGRAT:", "PLAY:", "END_OF_TOURNAMENT:", "GIRL_1_GOOD:",
            "GIRL_2_GOOD:", "GIRL_3_GOOD:", "GIRL_1_BAD:", "GIRL_2_BAD:", "GIRL_3_BAD:", "LARRY_1_GOOD:",
            "LARRY_2_GOOD:", "LARRY_3_GOOD:", "LARRY_1_BAD:", "LARRY_2_BAD:", "LARRY_3_BAD:", "HELP_TEXT:",
            "ABOUT_TEXT:", "RESUME:", "BACK_MAIN_MENU:", "MASSAGE_GOOD:", "MASSAGE_BAD:", "PAUSE:", "GAME_OVER:",
            "GAME_OVER_TEXT:", "NEW_GAME_TEXT:", "GAME_INTRUPT:", "STATUS:", "ROOKIE:", "AMATEUR:", "VETERAN:",
            "PROFESSIONAL:", "STAR:", "SHAME:", "SET:", "WIN:", "LOSE:", "DEFENSE:", "GAME:", "CHOOSE_TEAM:",
            "SCORE:", "SCORE_TOTAL:", "DIFFICULTY:"};
    public static final int[] scoreThresholds = { 0, 29999, 59999, 79999, 89999};
    /**
     * Same length as textKeys, so a key's index addresses its translation; the array starts with
     * null entries.
     */
    public static String[] translatedTexts = new String[textKeys.length];
    public static Image menuLarry;
    public static Image logoTeam;
    public static final String[] teamNames = {"VANILLA", "TROPIC", "ANGELS", "PARADISE", "MALIBU", "DIAMOND", "COCONUT",
            "CHERRY", "BOUNTY"};
    /**
     * One entry fewer than teamNames, giving 8 slots, the same row count as girlPairs, buyPrices,
     * sellPrices, rewardTable and rankIndex.
     */
    public static int[] teamWins = new int[teamNames.length - 1];
    /**
     * Parallel to unlockScores, girlImagePaths, girlNames, girlLevels and girlPlayed, all 10
     * entries; the first two start unlocked and cost 0.
     */
    public static boolean[] unlockedGirls = {true, true, false, false, false, false, false, false, false, false};
    public static int[] unlockScores = {0, 0, 900, 2100, 5300, 9800, 13600, 19500, 25400, 32500};
    public static Image barTeam;
    public static Image starImage;
    public static Image coupeImage;
    public static Image numberOne;
    public static Image numberTwo;
    public static final String[] girlImagePaths = { "/image/girl1.png", "/image/girl2.png", "/image/girl3.png",
            "/image/girl4.png", "/image/girl5.png", "/image/girl6.png", "/image/girl7.png", "/image/girl8.png",
            "/image/girl9.png", "/image/girl10.png"};
    /**
     * Ten rows of five values, one row per girl index in girlNames.
     */
    public static final int[][] girlStats = {{2, 1, 2, 2, 1}, {1, 2, 2, 2, 2}, {2, 3, 1, 3, 1}, {4, 2, 3, 1, 3},
            {3, 2, 4, 3, 2}, {3, 4, 2, 4, 3}, {3, 3, 5, 5, 2}, {5, 4, 4, 3, 4}, {4, 5, 4, 5, 4}, {5, 5, 5, 4, 5}};
    public static int[] girlLevels = {1, 2, 1, 3, 2, 3, 2, 4, 4, 5};
    public static boolean[] girlPlayed = {false, false, false, false, false, false, false, false, false, false};
    public static String[] girlNames = {"MANDY", "TALIA", "APRIL", "CLAIRE", "HAILIE", "AIMEE", "JENNY", "OLIVIA",
            "ERIKA", "ALINE"};
    public static final int[][][] girlPairs = {{{2, 1, 2, 2}, {2, 2, 2, 1}}, {{4, 1, 2, 1}, {1, 2, 3, 2}},
            {{2, 4, 2, 3}, {3, 3, 1, 1}}, {{3, 5, 1, 3}, {2, 1, 4, 3}}, {{3, 2, 2, 2}, {4, 3, 5, 4}},
            {{4, 2, 4, 4}, {3, 5, 5, 2}}, {{4, 4, 4, 4}, {4, 5, 3, 5}}, {{5, 5, 4, 4}, {5, 4, 5, 5}}};
    public static final int[][] buyPrices = {{750, 250}, {1450, 500}, {2250, 850}, {4250, 1200}, {6500, 1700},
            {9500, 2350}, {15000, 2950}, {20000, 4500}};
    public static final int[][] sellPrices = {{1000, 500}, {2000, 1000}, {4000, 2000}, {7000, 3000}, {9000, 4000},
            {12000, 5000}, {15000, 6500}, {20000, 8000}};
    /**
     * Eight rows of 13 columns; each row's nonzero run falls from left to right and starts one
     * column further left per row, from column 6 in rows 0 and 1 to column 0 in row 7.
     */
    public static final int[][] rewardTable = {{0, 0, 0, 0, 0, 0, 500, 200, 150, 100, 80, 50, 20},
            {0, 0, 0, 0, 0, 0, 700, 300, 200, 150, 100, 80, 50}, {0, 0, 0, 0, 0, 800, 750, 400, 300, 200, 150, 100, 0},
            {0, 0, 0, 0, 2000, 1500, 800, 500, 400, 300, 200, 0, 0},
            {0, 0, 0, 4000, 3000, 2000, 1000, 600, 500, 400, 0, 0, 0},
            {0, 0, 5000, 4200, 3200, 2200, 1200, 800, 600, 0, 0, 0, 0},
            {0, 7000, 5500, 4500, 3500, 2500, 1500, 1000, 0, 0, 0, 0, 0},
            {9999, 7500, 6000, 5000, 4000, 3000, 2000, 0, 0, 0, 0, 0, 0}};
    public static final int[] rankIndex = {1, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Seven groups of three or four consecutive numbers covering 14 through 37.
     */
    public static final int[][] frameIndices = {{14, 15, 16}, {17, 18, 19}, {20, 21, 22, 23}, {24, 25, 26, 27},
            {28, 29, 30, 31}, {32, 33, 34}, {35, 36, 37}};
    public static Image[] girlImages = new Image[10];
    public static Image girlxImage;
    /**
     * Scratch copy of the caller's clip, written and read only inside drawNumberMarker, so it is
     * overwritten on every call.
     */
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    public static Image sandImage;
    public static Image ballonImage;
    public static Image spotImage;
    public static Image jaugeImage;
    public static Image dollarImage;
    public static Image pointsImage;
    /**
     * Loaded in order into landImages, which has the same length of 5.
     */
    public static final String[] landImagePaths = {"/image/land.png", "/image/nuage1.png", "/image/nuage2.png",
            "/image/palmb.png", "/image/palml.png"};
    public static Image[] landImages = new Image[5];
    public static Image coeurImage;
    public static Image coeurOffImage;
    public static Image coeurOnImage;
    public static Image arrowsVertImage;
    public static Image arrowsHorizImage;
    public static Image corpsImage;
    public static Image sandTwoImage;
    public static Image arrowLeftImage;
    public static Image arrowRightImage;
    
    /**
     * Counts girls still locked whose unlock score is strictly below TrophyScreen.funds; with
     * funds 900, index 2 (cost 900) is not counted, but with 901 it is. Indices 0 and 1 cost 0 yet
     * start unlocked, so they count only if they are locked again elsewhere.
     */
    public static final int countAffordableUnlocks()
    {
        int cnt = 0;
        for( int i = 0; i < unlockScores.length; i++ )
        {
            if( unlockScores[i] < TrophyScreen.funds && !unlockedGirls[i])
                cnt++;
        }
        return cnt;
    }
    
    /**
     * Counts girls that are unlocked and not yet marked played; with the starting tables this
     * gives 2.
     */
    public static final int countAvailableGirls()
    {
        int cnt = 0;
        for( int i = 0; i < unlockedGirls.length; i++ )
        {
            if( unlockedGirls[i] && !girlPlayed[i])
                cnt++;
        }
        return cnt;
    }
    
    /**
     * Any exception is swallowed, so a missing resource leaves that field and the ones after it
     * with their previous values.
     */
    public static final void loadSplashImages()
    {
        try
        {
            splashImage = Image.createImage("/image/splash.png");
            vgmLogo = Image.createImage("/image/VGM_LOGO_02_MED_87x53.png");
            dLogo = Image.createImage("/image/d.png");
        }
        catch( Exception ex )
        {
        }
    }
    
    /**
     * Drops only the splash; vgmLogo and dLogo are released separately by releaseLogoImages and
     * can outlive it.
     */
    public static final void releaseSplashImages()
    {
        splashImage = null;
        System.gc();
    }
    
    public static final void releaseLogoImages()
    {
        vgmLogo = null;
        dLogo = null;
        System.gc();
    }
    
    /**
     * A failure here leaves the remaining fonts unassigned, since one try covers all four loads.
     */
    public static final void loadFontImages()
    {
        try
        {
            fontXs = Image.createImage("/image/font_xs.png");
            // fontSmall points at the same Image object as fontXs, not a second load, so nulling
            // only one of them keeps the image alive.
            fontSmall = fontXs;
            fontLarge = Image.createImage("/image/font_large.png");
            fontRose = Image.createImage("/image/font_rose.png");
            fontArgent = Image.createImage("/image/font_argent.png");
        }
        catch( Exception ex )
        {
        }
    }

    public static final void loadFrameImages()
    {
        try
        {
            frameCadre = Image.createImage("/image/Cadre.png");
            arrowRightImage = Image.createImage("/image/arrowsl2.png");
            arrowLeftImage = Image.createImage("/image/arrowsl1.png");
        }
        catch( Exception ex )
        {
        }
    }

    /**
     * Draws one cell of an arrow sheet: the clip is set to the cell box at (x, y) and the sheet is
     * shifted so the chosen column and row land in it. Directions 0 and 2 use arrowRightImage with
     * 12x14 cells (0 takes column 1, 2 takes column 0); 1 and 3 use arrowLeftImage with 14x12
     * cells (3 takes column 1). Not pressed shows row 1, pressed shows row 0. Example: dir 0 at
     * (50, 100) not pressed draws the sheet at (38, 86), so sheet pixels 12..23 by 14..27 show.
     * Any other dir draws nothing, and the clip is left set for the caller.
     */
    public static final void drawArrowButton(int x, int y, int dir, boolean pressed, Graphics g )
    {
        switch(dir)
        {
        case 0:
            g.setClip(x, y, 12, 14);
            if(!pressed)
                g.drawImage(arrowRightImage, x - 12, y - 14, 0);
            else
                g.drawImage(arrowRightImage, x - 12, y, 0);
            break;

        case 1:
            g.setClip(x, y, 14, 12);
            if(!pressed)
                g.drawImage(arrowLeftImage, x, y - 12, 0);
            else
                g.drawImage(arrowLeftImage, x, y, 0);
            break;

        case 2:
            g.setClip(x, y, 12, 14);
            if(!pressed)
                g.drawImage(arrowRightImage, x, y - 14, 0);
            else
                g.drawImage(arrowRightImage, x, y, 0);
            break;

        case 3:
            g.setClip(x, y, 14, 12);
            if(!pressed)
                g.drawImage(arrowLeftImage, x - 14, y - 12, 0);
            else
                g.drawImage(arrowLeftImage, x - 14, y, 0);
            break;
        }
    }
    
    /**
     * Without frameCadre a plain 186x179 box is filled at x 27; otherwise the frame is drawn twice
     * with anchor 17 (horizontal centre, top) at x 120, which is the centre of that same box.
     */
    public static final void drawMenuFrame(int yOff, Graphics g)
    {
        if( frameCadre == null )
        {
            g.setColor(140, 165, 214);
            g.fillRect(27, yOff, 186, 179);
        }
        else 
        {
            // The second copy at yOff + 81 makes the frame taller than one image; the clipped draw
            // below covers the band between the two copies.
            g.drawImage(frameCadre, 120, yOff, 17);
            g.drawImage(frameCadre, 120, yOff + 81, 17);
            // Only rows yOff + 50 to yOff + 89 of this third copy show, filling the join between
            // the first and second copies.
            g.setClip(27, yOff + 50, 186, 40);
            g.drawImage(frameCadre, 120, yOff + 40, 17);
        }
        // Restores the clip that the middle-band draw narrowed.
        TextDraw.resetClip(g);
    }
    
    /**
     * One copy of the frame, centred on x 120; the fallback box is 106 pixels tall instead of 179.
     */
    public static final void drawMenuFrameShort(int headerSize, Graphics g )
    {
        if( frameCadre == null )
        {
            g.setColor(140, 165, 214);
            g.fillRect(27, headerSize, 186, 106);
        }
        else
        {
            g.drawImage(frameCadre, 120, headerSize, 17);
        }
        TextDraw.resetClip(g);
    }
    
    /**
     * Builds both menu halves from sheet 0 (byte 0 and byte 1) and loads the Larry logos. With
     * showProgress, each of the three steps repaints; skipDelay adds 2 per step, otherwise the
     * steps set 0, 66 and 100. The last update runs even without showProgress and without a
     * repaint: skipDelay leaves the value 8 higher than on entry, otherwise it returns to -1.
     */
    public static final void loadMenuImages( boolean showProgress, boolean skipDelay )
    {
        if( showProgress )
        {
            if( skipDelay )
                loadProgress += 2;
            else
                loadProgress = 0;
            
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
        }
        // Must come before both createSprite calls, which read the sheet data it sets up.
        LarryMiddlet.canvas.loadSpriteData(0);
        menuLeft = SpriteFactory.createSprite(SpriteTables.spriteRects[0][0], SpriteTables.spriteRects[0][1], SpriteTables.spriteRects[0][2], spriteData, paletteData, SpriteTables.spriteRects[0][3], (byte)
            0, 0, 0);
        
        if( showProgress )
        {
            if( skipDelay )
                loadProgress += 2;
            else
                loadProgress = 66;
                
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
        }
        menuRight = SpriteFactory.createSprite(SpriteTables.spriteRects[0][0], SpriteTables.spriteRects[0][1], SpriteTables.spriteRects[0][2], spriteData, paletteData, SpriteTables.spriteRects[0][3], (byte)
            1, 0, 0);
        
        if( showProgress )
        {
            if( skipDelay )
                loadProgress += 2;
            else
                loadProgress = 100;
                
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
        }
        try
        {
            logoLarry = Image.createImage("/image/logo_larry.png");
            menuLarry = Image.createImage("/image/LarryMenu.png");
        }
        catch( IOException ex )
        {
        }
        
        // Only IOException is caught for the two logo loads; other exceptions from them reach the
        // caller and skip this update.
        if( skipDelay )
            loadProgress += 2;
        else
            loadProgress = -1;
    }
    
    /**
     * Rebuilds both halves from sheet 0 when either is missing, as after releaseMenuImages, then
     * draws them side by side at x 0 and x 120 with anchor 0.
     */
    public static final void drawMenuBackground(Graphics g )
    {
        if( menuLeft == null || menuRight == null )
        {
            LarryMiddlet.canvas.loadSpriteData(0);
            menuLeft = SpriteFactory.createSprite(
                SpriteTables.spriteRects[0][0], SpriteTables.spriteRects[0][1], SpriteTables.spriteRects[0][2],
                spriteData, paletteData, SpriteTables.spriteRects[0][3], (byte) 0, 0, 0);
        
            menuRight = SpriteFactory.createSprite(
                SpriteTables.spriteRects[0][0], SpriteTables.spriteRects[0][1], SpriteTables.spriteRects[0][2],
                spriteData, paletteData, SpriteTables.spriteRects[0][3], (byte) 1, 0, 0);
        }
        // Both draws use whatever clip the caller has set; this method does not reset it.
        g.drawImage(menuLeft, 0, 0, 0);
        g.drawImage(menuRight, 120, 0, 0);
    }
    
    /**
     * The next drawMenuBackground rebuilds the halves from sheet 0.
     */
    public static final void releaseMenuImages()
    {
        menuLeft = null;
        menuRight = null;
        System.gc();
    }
    
    /**
     * Reloads menuLarry as well, since releaseTeamImages and loadGirlImages both replace it; one
     * try covers all five, so a failure leaves the rest unassigned.
     */
    public static final void loadTeamImages()
    {
        try
        {
            menuLarry = Image.createImage("/image/LarryMenu.png");
            logoTeam = Image.createImage("/image/logo_team.png");
            barTeam = Image.createImage("/image/bar_team.png");
            coupeImage = Image.createImage("/image/coupe.png");
            starImage = Image.createImage("/image/star.png");
            System.gc();
        }
        catch( Exception ex )
        {
        }
    }

    /**
     * Shows one 30x30 logo cell, taking the sheet offset for the team from
     * SpriteTables.gridOffsets. The clip height shrinks when the cell would pass y 305: at y 290,
     * 30 + min(0, 305 - 290 - 30) gives 15. The clip is not restored afterwards.
     */
    public static final void drawTeamLogo(int team, int x, int y, Graphics g )
    {
        g.setClip(x, y, 30, 30 + Math.min(0, 305 - y - 30));
        g.drawImage(logoTeam, x - SpriteTables.gridOffsets[team][0], y - SpriteTables.gridOffsets[team][1], 0);
    }
    
    /**
     * Keeps logoTeam, coupeImage and starImage but drops the girl pictures and logoLarry, and
     * shrinks the sheet buffers to one byte each to free their memory.
     */
    public static final void releaseTeamImages()
    {
        menuLarry = null;
        barTeam = null;
        logoLarry = null;
        for( int i = 0; i < girlImages.length; i++ )
            girlImages[i] = null;
            
        // After this, any sprite build must call loadSpriteData first.
        paletteData = new byte[1];
        spriteData = new byte[1];
        System.gc();
    }
    
    /**
     * Loads all ten girl pictures whatever the argument; each has its own try, so a failed path
     * leaves only that slot unassigned while the others still load.
     */
    public static final void loadGirlImages( int girlIndex)
    {
        for( int i = 0; i < girlImagePaths.length; i++ )
            try
            {
                girlImages[i] = Image.createImage(girlImagePaths[i]);
            }
            catch( IOException ex )
            {
            }
        try
        {
            numberOne = Image.createImage("/image/1.png");
            numberTwo = Image.createImage("/image/2.png");
            dollarImage = Image.createImage("/image/dollar.png");
            // Replaces the menuLarry image loaded by loadMenuImages or loadTeamImages with a
            // different picture.
            menuLarry = Image.createImage("/image/LarryChoix.png");
        }
        catch( IOException ex )
        {
        }
        try
        {
            girlxImage = Image.createImage("/image/girlx.png");
        }
        catch( Exception ex )
        {
        }
        
        System.gc();
    }
    
    /**
     * Nulls every girl picture except the one at keepIndex; an index outside 0..9 keeps none.
     * menuLarry is left in place.
     */
    public static final void releaseGirlImagesExcept(int keepIndex)
    {
        for( int i = 0; i < girlImages.length; i++ )
            if( keepIndex != i )
                girlImages[i] = null;
        
        numberOne = null;
        numberTwo = null;
        dollarImage = null;
        girlxImage = null;
    }

    /**
     * Draws a marker centred on (x, y) (anchor 3 is horizontal plus vertical centre) with the clip
     * reset to full, then puts the caller's clip back. Players other than 1 and 2 draw nothing.
     */
    public static final void drawNumberMarker(int player, int x, int y, Graphics g )
    {
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
        TextDraw.resetClip(g);
        // The two checks are independent ifs, so at most one matches because player holds a single
        // value.
        if(player == 1)
            g.drawImage(numberOne, x, y, 3);
        if(player == 2)
            g.drawImage(numberTwo, x, y, 3);
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }
    
    /**
     * Adds 30 to loadProgress twice relative to the caller's value, so from -1 it shows 29 and
     * then 59 before ending at -1. Sheet 8 is always built; gameMode 0 builds sheets 6, 9 and 10,
     * any other value builds 7, 11 and 12 into the same slots.
     */
    public static final void loadGameSprites(int gameMode)
    {
        // Relative increments mean the caller chooses the starting value shown.
        loadProgress += 30;
        LarryMiddlet.canvas.repaint();
        LarryMiddlet.canvas.serviceRepaints();
        try
        {
            coeurImage = Image.createImage("/image/coeur.png");
            coeurOnImage = Image.createImage("/image/coeur_on.png");
            coeurOffImage = Image.createImage("/image/coeur_off.png");
            arrowsHorizImage = Image.createImage("/image/arrows2.png");
            arrowsVertImage = Image.createImage("/image/arrows1.png");
            sandTwoImage = Image.createImage("/image/sand_2.png");
            corpsImage = Image.createImage("/image/corps.png");
            System.gc();
        }
        catch( Exception ex )
        {
        }
        // Runs even if an overlay image above failed, since that try ends before the sheet builds.
        LarryMiddlet.canvas.loadSpriteData(8);
        sprites8[0] = SpriteFactory.createSprite(
            SpriteTables.spriteRects[8][0], SpriteTables.spriteRects[8][1], SpriteTables.spriteRects[8][2],
            spriteData, paletteData, SpriteTables.spriteRects[8][3], (byte) 0, 0, 0);
    
        sprites8[1] = SpriteFactory.createSprite(
            SpriteTables.spriteRects[8][0], SpriteTables.spriteRects[8][1], SpriteTables.spriteRects[8][2],
            spriteData, paletteData, SpriteTables.spriteRects[8][3], (byte) 1, 0, 0);
    
        loadProgress += 30;
        LarryMiddlet.canvas.repaint();
        LarryMiddlet.canvas.serviceRepaints();
        // Only 0 selects sheets 6, 9 and 10; every other gameMode falls to the else branch.
        if(gameMode == 0)
        {
            LarryMiddlet.canvas.loadSpriteData(6);
            sprites6[0] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[6][0], SpriteTables.spriteRects[6][1], SpriteTables.spriteRects[6][2],
                spriteData, paletteData, SpriteTables.spriteRects[6][3], (byte) 0, 0, 0);
    
            sprites6[1] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[6][0], SpriteTables.spriteRects[6][1], SpriteTables.spriteRects[6][2],
                spriteData, paletteData, SpriteTables.spriteRects[6][3], (byte) 1, 0, 0);
    
            LarryMiddlet.canvas.loadSpriteData(9);
            sprites9to12[0] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[9][0], SpriteTables.spriteRects[9][1], SpriteTables.spriteRects[9][2],
                spriteData, paletteData, SpriteTables.spriteRects[9][3], (byte) 0, 0, 0);
    
            sprites9to12[1] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[9][0], SpriteTables.spriteRects[9][1], SpriteTables.spriteRects[9][2],
                spriteData, paletteData, SpriteTables.spriteRects[9][3], (byte) 1, 0, 0);
    
            LarryMiddlet.canvas.loadSpriteData(10);
            sprites9to12[2] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[10][0], SpriteTables.spriteRects[10][1], SpriteTables.spriteRects[10][2],
                spriteData, paletteData, SpriteTables.spriteRects[10][3], (byte) 0, 0, 0);
    
            sprites9to12[3] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[10][0], SpriteTables.spriteRects[10][1], SpriteTables.spriteRects[10][2],
                spriteData, paletteData, SpriteTables.spriteRects[10][3], (byte) 1, 0, 0);
        }
        else
        {
            // Sheet 12 is built before 11 in this branch, but each still lands in the same slots
            // as in the other branch: 11 in slots 0 and 1, 12 in slots 2 and 3.
            LarryMiddlet.canvas.loadSpriteData(7);
            sprites6[0] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[7][0], SpriteTables.spriteRects[7][1], SpriteTables.spriteRects[7][2],
                spriteData, paletteData, SpriteTables.spriteRects[7][3], (byte) 0, 0, 0);
    
            sprites6[1] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[7][0], SpriteTables.spriteRects[7][1], SpriteTables.spriteRects[7][2],
                spriteData, paletteData, SpriteTables.spriteRects[7][3], (byte) 1, 0, 0);
    
            LarryMiddlet.canvas.loadSpriteData(12);
            sprites9to12[2] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[12][0], SpriteTables.spriteRects[12][1], SpriteTables.spriteRects[12][2],
                spriteData, paletteData, SpriteTables.spriteRects[12][3], (byte) 0, 0, 0);
    
            sprites9to12[3] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[12][0], SpriteTables.spriteRects[12][1], SpriteTables.spriteRects[12][2],
                spriteData, paletteData, SpriteTables.spriteRects[12][3], (byte) 1, 0, 0);
    
            LarryMiddlet.canvas.loadSpriteData(11);
            sprites9to12[0] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[11][0], SpriteTables.spriteRects[11][1], SpriteTables.spriteRects[11][2],
                spriteData, paletteData, SpriteTables.spriteRects[11][3], (byte) 0, 0, 0);
    
            sprites9to12[1] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[11][0], SpriteTables.spriteRects[11][1], SpriteTables.spriteRects[11][2],
                spriteData, paletteData, SpriteTables.spriteRects[11][3], (byte) 1, 0, 0);
        }
        System.gc();
        loadProgress = -1;
    }
    
    /**
     * coeurOffImage, sandTwoImage and corpsImage keep their images after this call.
     */
    public static final void releaseGameSprites()
    {
        coeurImage = null;
        coeurOnImage = null;
        arrowsHorizImage = null;
        arrowsVertImage = null;
        sprites6[0] = null;
        sprites6[1] = null;
        sprites8[0] = null;
        sprites8[1] = null;
        sprites9to12[0] = null;
        sprites9to12[1] = null;
        sprites9to12[2] = null;
        sprites9to12[3] = null;
        System.gc();
    }
    
    /**
     * Draws the score bar sprite clipped to 149 pixels wide, or as two strips when skipBackground
     * is set. Left side, two strips: sheet columns 0..73 at x and, with the image at x - 75,
     * columns 149..221 at x + 74, so columns 74..148 are skipped. Right side full: the image sits
     * at x - 73, showing columns 73..221. Clip heights always come from sprites8[0], and the clip
     * is left set.
     */
    public static final void drawScoreBar( boolean leftSide, boolean skipBackground, int x, int y, Graphics g )
    {
        if( leftSide )
        {
            if( skipBackground == false )
            {
                g.setClip(x, y, 149, sprites8[0].getHeight());
                g.drawImage(sprites8[0], x, y, 0);
            }
            else
            {
                g.setClip(x, y, 74, sprites8[0].getHeight());
                g.drawImage(sprites8[0], x, y, 0);
                g.setClip(x + 74, y, 73, sprites8[0].getHeight());
                // Screen column x + 74 maps to image column 149 because the image starts at x -
                // 75.
                g.drawImage(sprites8[0], (x - 75), y, 0);
            }
        }
        else if( skipBackground == false )
        {
            g.setClip(x, y, 149, sprites8[0].getHeight());
            // Shifting by 73 shows the right part of sprites8[1] inside the 149-wide window.
            g.drawImage(sprites8[1], (x - 73), y, 0);
        }
        else
        {
            g.setClip(x, y, 73, sprites8[0].getHeight());
            g.drawImage(sprites8[1], x, y, 0);
            g.setClip(x + 73, y, 74, sprites8[0].getHeight());
            // With the image at x - 75, screen column x + 73 maps to image column 148, so columns
            // 73..147 of sprites8[1] are skipped.
            g.drawImage(sprites8[1], (x - 75), y, 0);
        }
    }
    
    /**
     * Draws one cell of a helper arrow sheet. Directions 0 and 2 use arrowsHorizImage with 20x28
     * cells (0 takes column 1, 2 takes column 0); 1 and 3 use arrowsVertImage with 28x20 cells (3
     * takes column 1). Not highlighted shows row 0, highlighted shows row 1, or row 2 when blink
     * is also set; blink has no effect without highlight. Any other dir draws nothing.
     */
    public static final void drawHelperArrow( int dir, int offset, int yStart, boolean highlight, boolean blink, Graphics g )
    {
        switch( dir )
        {
        case 0:
            g.setClip(offset, yStart, 20, 28);
            // The else binds to the outer if, so a non-highlighted arrow always shows row 0.
            if( highlight )
                if( !blink )
                    g.drawImage(arrowsHorizImage, offset - 20, yStart - 28, 0);
                else
                    g.drawImage(arrowsHorizImage, offset - 20, yStart - 56, 0);
            else
                g.drawImage(arrowsHorizImage, offset - 20, yStart, 0);
            break;

        case 1:
            g.setClip(offset, yStart, 28, 20);
            if( highlight )
                if( !blink )
                    g.drawImage(arrowsVertImage, offset, yStart - 20, 0);
                else
                    g.drawImage(arrowsVertImage, offset, yStart - 40, 0);
            else
                g.drawImage(arrowsVertImage, offset, yStart, 0);
            break;

        case 2:
            g.setClip(offset, yStart, 20, 28);
            if( highlight )
                if( !blink )
                    g.drawImage(arrowsHorizImage, offset, yStart - 28, 0);
                else
                    g.drawImage(arrowsHorizImage, offset, yStart - 56, 0);
            else
                g.drawImage(arrowsHorizImage, offset, yStart, 0);
            break;

        case 3:
            g.setClip(offset, yStart, 28, 20);
            if( highlight )
                if( !blink )
                    g.drawImage(arrowsVertImage, offset - 28, yStart - 20, 0);
                else
                    g.drawImage(arrowsVertImage, offset - 28, yStart - 40, 0);
            else
                g.drawImage(arrowsVertImage, offset - 28, yStart, 0);
            break;
        }
    }

    
    /**
     * Progress runs 0, 10, 15, 20, 25 and 40 through the file loads, 50 after sheet 1, +10 per
     * sheet 2..5 to 90, then 100 and finally -1.
     */
    public static final void loadSceneImages()
    {
        loadProgress = 0;
        try
        {
            sandImage = Image.createImage("/image/SAND.png");
            ballonImage = Image.createImage("/image/Ballon.png");
            loadProgress = 10;
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
            spotImage = Image.createImage("/image/Spot.png");
            loadProgress = 15;
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
            jaugeImage = Image.createImage("/image/jauge.png");
            dollarImage = Image.createImage("/image/dollar.png");
            loadProgress = 20;
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
            scoreImage = Image.createImage("/image/score_176.png");
            pointsImage = Image.createImage("/image/points.png");
            loadProgress = 25;
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
            // Inside the same try as the files above, so a failure there skips the land images and
            // the progress steps that follow, while the sheet builds below still run.
            for( int i = 0; i < landImages.length; i++ )
                landImages[i] = Image.createImage(landImagePaths[i]);
    
            loadProgress = 40;
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
        }
        catch( Exception exception )
        {
        }
        // Sheet 1 is built right after its loadSpriteData, before the loop reuses the buffers for
        // sheets 2 to 5.
        LarryMiddlet.canvas.loadSpriteData(1);
        sprites1[0] = SpriteFactory.createSprite(
            SpriteTables.spriteRects[1][0], SpriteTables.spriteRects[1][1], SpriteTables.spriteRects[1][2],
            spriteData, paletteData, SpriteTables.spriteRects[1][3], (byte) 0, 0, 0);
    
        sprites1[1] = SpriteFactory.createSprite(
            SpriteTables.spriteRects[1][0], SpriteTables.spriteRects[1][1], SpriteTables.spriteRects[1][2],
            spriteData, paletteData, SpriteTables.spriteRects[1][3], (byte) 1, 0, 0);
    
        loadProgress = 50;
        LarryMiddlet.canvas.repaint();
        LarryMiddlet.canvas.serviceRepaints();
        // Sheets 2 to 5 go to slot id, with the byte 0 build in sprites2 and the byte 1 build in
        // sprites2Flip.
        for( int id = 0; id < 4; id++ )
        {
            LarryMiddlet.canvas.loadSpriteData(2 + id);
            sprites2[id] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[2 + id][0], SpriteTables.spriteRects[2 + id][1], SpriteTables.spriteRects[2 + id][2],
                spriteData, paletteData, SpriteTables.spriteRects[2 + id][3], (byte) 0, 0, 0);
    
            sprites2Flip[id] = SpriteFactory.createSprite(
                SpriteTables.spriteRects[2 + id][0], SpriteTables.spriteRects[2 + id][1], SpriteTables.spriteRects[2 + id][2],
                spriteData, paletteData, SpriteTables.spriteRects[2 + id][3], (byte) 1, 0, 0);
            loadProgress += 10;
            LarryMiddlet.canvas.repaint();
            LarryMiddlet.canvas.serviceRepaints();
        }
        // 100 is shown once before the value returns to -1, which the other loaders also use as
        // their end value.
        loadProgress = 100;
        LarryMiddlet.canvas.repaint();
        LarryMiddlet.canvas.serviceRepaints();
        loadProgress = -1;
        System.gc();
    }

    /**
     * groundY serves as the horizontal coordinate and surfaceHeight as the bottom edge; anchor 33
     * is horizontal centre plus bottom. The left case clips an 8x123 strip from groundY - 4 with
     * the image centred there, so the 8 columns right of the image centre show. The right case
     * clips a 9x74 strip with the image centred at groundY + 4, showing from 8 columns left of
     * centre to 1 column right of it.
     */
    public static final void drawSpot(boolean leftSide, int groundY, int surfaceHeight, Graphics g)
    {
        if( leftSide )
        {
            g.setClip((groundY - 4), (surfaceHeight - 123), 8, 123);
            g.drawImage(spotImage, (groundY - 4), surfaceHeight, 33);
        }
        else
        {
            g.setClip((groundY - 4), (surfaceHeight - 74), 9, 74);
            g.drawImage(spotImage, (groundY + 4), surfaceHeight, 33);
        }
    }

    /**
     * Reloads the ball image when it has been released, so this can be called after
     * releaseSceneImages.
     */
    public static final void drawBallon(int level, int startX, int startY, Graphics g)
    {
        // A failed reload leaves ballonImage null for the drawImage below.
        if( ballonImage == null )
        {
            try
            {
                ballonImage = Image.createImage("/image/Ballon.png");
            }
            catch( Exception e )
            {
            }
        }
        // The 15x15 box spans startX - 7 to startX + 7 and ends 2 pixels above startY.
        g.setClip(startX - 7, (startY - 15) - 2, 15, 15);
        // Each level moves the sheet up by one 15-pixel row: level 2 at startY 100 clips from y 83
        // and draws the sheet at y 53, so sheet rows 30..44 show.
        g.drawImage(ballonImage, startX - 7, (startY - 15) - 2 - level * 15, 0);
    }


    
    /**
     * Keeps landImages; ballonImage can be reloaded on demand by drawBallon.
     */
    public static final void releaseSceneImages()
    {
        sandImage = null;
        ballonImage = null;
        spotImage = null;
        jaugeImage = null;
        dollarImage = null;
        scoreImage = null;
        pointsImage = null;
        sprites1[0] = null;
        sprites1[1] = null;
        for( int i = 0; i < 4; i++ )
        {
            sprites2[i] = null;
            sprites2Flip[i] = null;
        }
        System.gc();
    }
}
