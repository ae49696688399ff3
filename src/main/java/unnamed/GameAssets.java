/*
 * Keeps the game's images and data tables in static fields, with methods that load, release and
 * draw them. Loaders read PNG resources inside try blocks that ignore failures, so an image that
 * fails leaves its field null or at its earlier value, and later files in the same try are
 * skipped. Release methods null the fields, and most also call System.gc, so one screen's images
 * can be freed before the next screen's are loaded. Most draw methods show one cell of a sprite
 * sheet: they set a clip to the cell's size and shift the image so the wanted cell lands in it,
 * and they leave that clip set. loadGameImages reports its progress through loadProgress and
 * repaints the canvas after each step.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cydeTra.LarryCanvas;
import cydeTra.LarryMiddlet;

public final class GameAssets {
    /**
     * Holds -1 when no load is running; loadGameImages raises it from 0 to 100 while it works and
     * puts it back to -1 at the end.
     */
    public static int loadProgress = -1;
    public static Image logoLarry, splashImage, vgmLogo, vgmLogoCopy;
    public static Image fontSmall, spareImageF, spareImageG, scoreImage, fontArgent, frameImage;
    public static Image[] hudImages = new Image[2];
    /**
     * loadGameImages fills the two four-slot set arrays, and releaseGameImages clears them;
     * releaseBarImages clears panelImages, barImages and cardImages.
     */
    public static Image[] setImages01 = new Image[4], setImages02 = new Image[4], panelImages = new Image[2], barImages = new Image[2], cardImages = new Image[4];

    public static final String[] labelKeys = {"SOUND_TEXT:", "VIBRATION_TEXT:", "ON:", "OFF:", "PRESS_ANY_KEY:", "NEW_GAME:", "CONTINUE:", "OPTION:", "HELP:", "ABOUT:", "QUIT_GAME:", "ARE_YOU_SURE:", "YES:", "NO:", "LANGUAGE:", "MENU:", "SELECT:", "HIGH_SCORE:", "BACK:", "SERVICE:", "SMASH:", "RECEPTION:", "BLOCK:", "ENDURENCE:", "BUY:", "NEXT:", "MASSAGE:", "CONGRAT:", "PLAY:", "END_OF_TOURNAMENT:", "GIRL_1_GOOD:", "GIRL_2_GOOD:", "GIRL_3_GOOD:", "GIRL_1_BAD:", "GIRL_2_BAD:", "GIRL_3_BAD:", "LARRY_1_GOOD:", "LARRY_2_GOOD:", "LARRY_3_GOOD:", "LARRY_1_BAD:", "LARRY_2_BAD:", "LARRY_3_BAD:", "HELP_TEXT:", "ABOUT_TEXT:", "RESUME:", "BACK_MAIN_MENU:", "MASSAGE_GOOD:", "MASSAGE_BAD:", "PAUSE:", "GAME_OVER:", "GAME_OVER_TEXT:", "NEW_GAME_TEXT:", "GAME_INTRUPT:", "STATUS:", "ROOKIE:", "AMATEUR:", "VETERAN:", "PROFESSIONAL:", "STAR:", "SHAME:", "SET:", "WIN:", "LOSE:", "DEFENSE:", "GAME:", "CHOOSE_TEAM:", "SCORE:", "SCORE_TOTAL:", "DIFFICULTY:", "GMG:"};
    public static final int[] scoreThresholds = {0, 29999, 59999, 79999, 89999};
    /**
     * Sized from labelKeys, so each key has a value slot at the same index.
     */
    public static String[] labelValues = new String[labelKeys.length];
    public static Image larryChoiceImage = null, logoTeam = null;

    public static final String[] cocktailNames = {"VANILLA", "TROPIC", "ANGELS", "PARADISE", "MALIBU", "DIAMOND", "COCONUT", "CHERRY", "BOUNTY"};
    /**
     * Eight slots, the same as the number of rows in the opponent tables below.
     */
    public static int[] opponentTeams = new int[8];
    /**
     * The first two girls start unlocked, matching the two zero prices in girlPrices.
     * Both arrays have ten entries.
     */
    public static boolean[] unlockFlags = {true, true, false, false, false, false, false, false, false, false};
    /**
     * Indexed like unlockFlags, and prices rise from girl to girl, from 0 up to 32500.
     */
    public static int[] girlPrices = {0, 0, 900, 2100, 5300, 9800, 13600, 19500, 25400, 32500};
    public static Image barreTeam = null, starImage = null, coupeImage = null;

    /**
     * This array, girlImages, girlStats, girlLevels, girlMassaged and girlNames are parallel, with
     * ten entries indexed by girl.
     */
    public static final String[] girlImagePaths = {"/image/girl1.png", "/image/girl2.png", "/image/girl3.png", "/image/girl4.png", "/image/girl5.png", "/image/girl6.png", "/image/girl7.png", "/image/girl8.png", "/image/girl9.png", "/image/girl10.png"};
    /**
     * Each girl has five stat values, for example 2, 1, 2, 2 and 1 for girl 0.
     */
    public static final int[][] girlStats = {{2, 1, 2, 2, 1}, {1, 2, 2, 2, 2}, {2, 3, 1, 3, 1}, {4, 2, 3, 1, 3}, {3, 2, 4, 3, 2}, {3, 4, 2, 4, 3}, {3, 3, 5, 5, 2}, {5, 4, 4, 3, 4}, {4, 5, 4, 5, 4}, {5, 5, 5, 4, 5}};
    public static int[] girlLevels = {1, 2, 1, 3, 2, 3, 2, 4, 4, 5};
    /**
     * Every girl starts with this flag cleared.
     */
    public static boolean[] girlMassaged = {false, false, false, false, false, false, false, false, false, false};
    public static String[] girlNames = {"MANDY", "TALIA", "APRIL", "CLAIRE", "HAILIE", "AIMEE", "JENNY", "OLIVIA", "ERIKA", "ALINE"};

    /**
     * This array, prizeCoins, matchScores, tourneyPoints and opponentLevels each have eight rows,
     * indexed together.
     */
    public static final int[][][] opponentStats = {{{2, 1, 2, 2}, {2, 2, 2, 1}}, {{4, 1, 2, 1}, {1, 2, 3, 2}}, {{2, 4, 2, 3}, {3, 3, 1, 1}}, {{3, 5, 1, 3}, {2, 1, 4, 3}}, {{3, 2, 2, 2}, {4, 3, 5, 4}}, {{4, 2, 4, 4}, {3, 5, 5, 2}}, {{4, 4, 4, 4}, {4, 5, 3, 5}}, {{5, 5, 4, 4}, {5, 4, 5, 5}}};
    /**
     * Two values per opponent row, for example 750 and 250 for row 0.
     */
    public static final int[][] prizeCoins = {{750, 250}, {1450, 500}, {2250, 850}, {4250, 1200}, {6500, 1700}, {9500, 2350}, {15000, 2950}, {20000, 4500}};
    public static final int[][] matchScores = {{1000, 500}, {2000, 1000}, {4000, 2000}, {7000, 3000}, {9000, 4000}, {12000, 5000}, {15000, 6500}, {20000, 8000}};
    /**
     * Each row has thirteen columns, and its non-zero band moves one column left per row: row 0 is
     * non-zero in columns 6 to 12, and row 7 in columns 0 to 6.
     */
    public static final int[][] tourneyPoints = {{0, 0, 0, 0, 0, 0, 500, 200, 150, 100, 80, 50, 20}, {0, 0, 0, 0, 0, 0, 700, 300, 200, 150, 100, 80, 50}, {0, 0, 0, 0, 0, 800, 750, 400, 300, 200, 150, 100, 0}, {0, 0, 0, 0, 2000, 1500, 800, 500, 400, 300, 200, 0, 0}, {0, 0, 0, 4000, 3000, 2000, 1000, 600, 500, 400, 0, 0, 0}, {0, 0, 5000, 4200, 3200, 2200, 1200, 800, 600, 0, 0, 0, 0}, {0, 7000, 5500, 4500, 3500, 2500, 1500, 1000, 0, 0, 0, 0, 0}, {9999, 7500, 6000, 5000, 4000, 3000, 2000, 0, 0, 0, 0, 0, 0}};
    /**
     * The eight opponent stat rows hold eight values each. Row 0 sums to 14 (2+1+2+2+2+2+2+1) and
     * row 7 sums to 37, the two ends of statSumLevels' range.
     */
    public static final int[] opponentLevels = {1, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Rows list consecutive stat sums from 14 to 37, with three or four sums per row.
     */
    public static final int[][] statSumLevels = {{14, 15, 16}, {17, 18, 19}, {20, 21, 22, 23}, {24, 25, 26, 27}, {28, 29, 30, 31}, {32, 33, 34}, {35, 36, 37}};

    /**
     * loadGirlImages only fills slot 0, and it fills it from the last path in girlImagePaths.
     */
    public static Image[] girlImages = new Image[10];
    public static Image girlxImage = null, ballonImage = null, spotImage = null, gaugeImage = null, dollarImage = null, spareImageU, spareImageV, spareImageW, wideArrowImage, tallArrowImage, spareImageZ, arrowLeftImage, arrowRightImage;

    /**
     * loadBackgroundImage reads this path.
     */
    public static String backgroundPath = "/image/screen_orange.png";
    public static Image backgroundImage;

    /**
     * Both fields refer to the same image, and loadSplashScreen clears both before it loads the
     * splash.
     */
    public static void loadVgmLogo() {
        try {
            vgmLogo = Image.createImage("/image/VGM_LOGO_01_LOW_54x33.png");
            vgmLogoCopy = vgmLogo;
        } catch (Exception e) {
        }
    }

    public static void releaseSplashImage() {
        splashImage = null;
        System.gc();
    }

    public static void loadSplashScreen() {
        // Both logo references are dropped and GC runs before the splash is allocated, so the
        // logo's memory can be reclaimed first.
        vgmLogo = null;
        vgmLogoCopy = null;
        System.gc();
        try {
            splashImage = Image.createImage("/image/splash.png");
        } catch (Exception e) {
        }
    }

    /**
     * Both fonts load in one try, so if the first fails, fontArgent keeps its earlier value.
     */
    public static void loadFonts() {
        try {
            fontSmall = Image.createImage("/image/font_s.png");
            fontArgent = Image.createImage("/image/font_argent.png");
        } catch (Exception e) {
        }
    }

    /**
     * If one of these loads fails, the images after it in this block are not loaded.
     */
    public static void loadFrameAndArrows() {
        try {
            frameImage = Image.createImage("/image/Cadre.png");
            arrowRightImage = Image.createImage("/image/arrowsl2.png");
            arrowLeftImage = Image.createImage("/image/arrowsl1.png");
        } catch (Exception e) {
        }
    }

    /**
     * Treats each arrow image as a two-by-two grid of cells, 8x9 for arrowRightImage and 9x8 for
     * arrowLeftImage. The orientation picks the image and the column, and extended picks the row.
     * For example, orientation 0 with extended false at (10, 20) clips to (10, 20, 8, 9) and draws
     * at (2, 11), which shows the cell whose corner is (8, 9) in the image. Any other orientation
     * draws nothing and leaves the clip as it was.
     */
    public static void drawArrowButton(int x, int y, int orientation, boolean extended, Graphics g) {
        switch (orientation) {
            case 0:
                g.setClip(x, y, 8, 9);
                if (!extended) {
                    g.drawImage(arrowRightImage, x - 8, y - 9, 0);
                    return;
                } else {
                    g.drawImage(arrowRightImage, x - 8, y, 0);
                    return;
                }
            case 1:
                g.setClip(x, y, 9, 8);
                if (!extended) {
                    g.drawImage(arrowLeftImage, x, y - 8, 0);
                    return;
                } else {
                    g.drawImage(arrowLeftImage, x, y, 0);
                    return;
                }
            case 2:
                g.setClip(x, y, 8, 9);
                if (!extended) {
                    g.drawImage(arrowRightImage, x, y - 9, 0);
                    return;
                } else {
                    g.drawImage(arrowRightImage, x, y, 0);
                    return;
                }
            case 3:
                g.setClip(x, y, 9, 8);
                if (!extended) {
                    g.drawImage(arrowLeftImage, x - 9, y - 8, 0);
                    return;
                } else {
                    g.drawImage(arrowLeftImage, x - 9, y, 0);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * x 64 centres the frame on the 128-wide screen. The second copy, 46 lower
     * and clipped to rows y+53 to y+122, lengthens the frame. Without the image, a flat fill of
     * the same area is used.
     */
    public static void drawFrameBackground(int y, Graphics g) {
        if (frameImage == null) {
            g.setColor(140, 165, 214);
            g.fillRect(1, y, 126, 110);
        } else {
            g.drawImage(frameImage, 64, y, Graphics.HCENTER | Graphics.TOP);
            g.setClip(1, y + 53, 126, 70);
            g.drawImage(frameImage, 64, y + 46, Graphics.HCENTER | Graphics.TOP);
        }
        // Clears the partial clip set for the second copy, so the caller's later drawing is not
        // limited to that strip.
        BitmapFont.resetClip(g);
    }

    /**
     * Works like drawFrameBackground, but the second copy is only 20 lower, at y+43. It is clipped
     * to the full 128 width from y+53 to y+105, and without the image the fallback fill is 106
     * high instead of 110.
     */
    public static void drawShortFrame(int y, Graphics g) {
        if (frameImage == null) {
            g.setColor(140, 165, 214);
            g.fillRect(1, y, 126, 106);
        } else {
            g.drawImage(frameImage, 64, y, Graphics.HCENTER | Graphics.TOP);
            g.setClip(0, y + 63 - 10, 128, 53);
            g.drawImage(frameImage, 64, y + 63 - 20, Graphics.HCENTER | Graphics.TOP);
        }
        BitmapFont.resetClip(g);
    }

    /**
     * Only IOException is caught here, so any other failure reaches the caller.
     */
    public static void loadLarryLogo() {
        try {
            logoLarry = Image.createImage("/image/logo_larry.png");
        } catch (IOException e) {
        }
    }

    /**
     * Loads only when the header's link is named Null. Otherwise backgroundImage keeps its
     * previous value.
     */
    public static void loadBackgroundImage() {
        if (LarryCanvas.hasMoreGames && !LarryCanvas.moreGamesLinkValid) {
            try {
                backgroundImage = Image.createImage(backgroundPath);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills rows 0 to 79 blue and rows 80 to 159 yellow. The loop then paints forty bands, each 2
     * pixels high, over the blue rows, stepping each colour down by one per band: from (150, 180,
     * 250) at row 0 to (111, 141, 211) at rows 78 to 79.
     */
    public static void drawSkyBackground(Graphics g) {
        g.setColor(108, 199, 223);
        g.fillRect(0, 0, 128, 80);
        g.setColor(251, 228, 98);
        g.fillRect(0, 80, 128, 80);
        for (int i = 0; i < 40; i++) {
            g.setColor(150 - i, 180 - i, 250 - i);
            g.fillRect(0, i * 2, 128, 2);
        }
    }

    public static void runGarbageCollection() {
        System.gc();
    }

    /**
     * All four images load in one try, so a failure stops the loads after it.
     */
    public static void loadTeamImages() {
        try {
            logoTeam = Image.createImage("/image/logo_team.png");
            barreTeam = Image.createImage("/image/barre_team.png");
            coupeImage = Image.createImage("/image/coupe.png");
            starImage = Image.createImage("/image/star.png");
        } catch (Exception e) {
        }
    }

    /**
     * Loads the logo sheet on first use if it is missing. It then shows the 13x13 cell whose
     * top-left corner in the sheet is given by LevelData.tileOffsets[teamId].
     */
    public static void drawTeamIcon(int teamId, int x, int y, Graphics g) {
        if (logoTeam == null) {
            try {
                logoTeam = Image.createImage("/image/logo_team.png");
            } catch (Exception e) {
            }
        }
        g.setClip(x, y, 13, 13);
        g.drawImage(logoTeam, x - LevelData.tileOffsets[teamId][0], y - LevelData.tileOffsets[teamId][1], 0);
    }

    /**
     * Clears the references set by loadGirlImages and loadTeamImages, plus logoLarry. Each slot in
     * girlImages is cleared, and GC then runs.
     */
    public static void releaseLarryImages() {
        larryChoiceImage = null;
        barreTeam = null;
        logoLarry = null;
        coupeImage = null;
        starImage = null;
        logoTeam = null;
        dollarImage = null;
        for (int i = 0; i < 10; i++) {
            girlImages[i] = null;
        }
        System.gc();
    }

    /**
     * The first try stops at its first failure. For example, if LarryChoix.png fails, neither the
     * dollar image nor the girl image is loaded. girlx.png has its own try, so it loads either
     * way.
     */
    public static void loadGirlImages() {
        try {
            larryChoiceImage = Image.createImage("/image/LarryChoix.png");
            dollarImage = Image.createImage("/image/dollar.png");
            girlImages[0] = Image.createImage(girlImagePaths[girlImagePaths.length - 1]);
        } catch (IOException e) {
        }
        try {
            girlxImage = Image.createImage("/image/girlx.png");
        } catch (Exception e) {
        }
    }

    /**
     * Keeps only the slot at index. An index outside 0 to 9 matches no slot, so every slot is
     * cleared. Unlike the other release methods, this one does not call System.gc.
     */
    public static void releaseGirlImagesExcept(int index) {
        for (int i = 0; i < girlImages.length; i++) {
            if (index != i) {
                girlImages[i] = null;
            }
        }
        dollarImage = null;
        girlxImage = null;
    }

    public static void releaseBarImages() {
        spareImageU = null;
        spareImageW = null;
        tallArrowImage = null;
        wideArrowImage = null;
        panelImages[0] = null;
        panelImages[1] = null;
        barImages[0] = null;
        barImages[1] = null;
        cardImages[0] = null;
        cardImages[1] = null;
        cardImages[2] = null;
        cardImages[3] = null;
        System.gc();
    }

    /**
     * Uses barImages[0] when vertical is true and barImages[1] otherwise. Clip heights always come
     * from barImages[0]. A full bar is a 69-wide window. A half bar joins two windows from
     * different parts of the image. For example, a vertical half bar shows image columns 0 to 34
     * and then columns 69 to 102. A non-vertical full bar shows columns 34 to 102. A non-vertical
     * half bar shows columns 0 to 33 and then 68 to 102.
     */
    public static void drawBar(boolean vertical, boolean half, int x, int y, Graphics g) {
        if (vertical) {
            if (!half) {
                g.setClip(x, y, 69, barImages[0].getHeight());
                g.drawImage(barImages[0], x, y, 0);
            } else {
                g.setClip(x, y, 35, barImages[0].getHeight());
                g.drawImage(barImages[0], x, y, 0);
                g.setClip(x + 35, y, 34, barImages[0].getHeight());
                g.drawImage(barImages[0], x - 34, y, 0);
            }
        } else {
            if (!half) {
                g.setClip(x, y, 69, barImages[0].getHeight());
            } else {
                g.setClip(x, y, 34, barImages[0].getHeight());
                g.drawImage(barImages[1], x, y, 0);
                g.setClip(x + 34, y, 35, barImages[0].getHeight());
            }
            g.drawImage(barImages[1], x - 34, y, 0);
        }
    }

    /**
     * Treats the arrow images as grids of 16x20 cells (tall) or 20x16 cells (wide), with three
     * rows. Row 0 is used when extended is false, row 1 when it is true without a platform, and
     * row 2 when it is true with a platform. Orientation picks the image and the column:
     * orientations 0 and 3 draw the image shifted left to show the second column, and orientations
     * 1 and 2 show the first column.
     */
    public static void drawArrowWithOffset(int x, int y, int orientation, boolean extended, boolean hasPlatform, Graphics g) {
        switch (orientation) {
            case 0:
                g.setClip(x, y, 16, 20);
                if (extended) {
                    if (!hasPlatform) {
                        g.drawImage(tallArrowImage, x - 16, y - 20, 0);
                        return;
                    } else {
                        g.drawImage(tallArrowImage, x - 16, y - 40, 0);
                        return;
                    }
                } else {
                    g.drawImage(tallArrowImage, x - 16, y, 0);
                    return;
                }
            case 1:
                g.setClip(x, y, 20, 16);
                if (extended) {
                    if (!hasPlatform) {
                        g.drawImage(wideArrowImage, x, y - 16, 0);
                        return;
                    } else {
                        g.drawImage(wideArrowImage, x, y - 32, 0);
                        return;
                    }
                } else {
                    g.drawImage(wideArrowImage, x, y, 0);
                    return;
                }
            case 2:
                g.setClip(x, y, 16, 20);
                if (extended) {
                    if (!hasPlatform) {
                        g.drawImage(tallArrowImage, x, y - 20, 0);
                        return;
                    } else {
                        g.drawImage(tallArrowImage, x, y - 40, 0);
                        return;
                    }
                } else {
                    g.drawImage(tallArrowImage, x, y, 0);
                    return;
                }
            case 3:
                g.setClip(x, y, 20, 16);
                if (extended) {
                    if (!hasPlatform) {
                        g.drawImage(wideArrowImage, x - 20, y - 16, 0);
                        return;
                    } else {
                        g.drawImage(wideArrowImage, x - 20, y - 32, 0);
                        return;
                    }
                } else {
                    g.drawImage(wideArrowImage, x - 20, y, 0);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * After each step it calls repaint and then serviceRepaints, which waits until the pending
     * paint has run, so each progress value is drawn before the next load starts. Without errors
     * the values go 0, 10, 15, 20, 25, 40, 50, 60, 70, 100 and then -1.
     */
    public static void loadGameImages() {
        loadProgress = 0;
        try {
            ballonImage = Image.createImage("/image/Ballon.png");
            loadProgress = 10;
            LarryMiddlet.lCanvas.repaint();
            LarryMiddlet.lCanvas.serviceRepaints();
            spotImage = Image.createImage("/image/Spot.png");
            loadProgress = 15;
            LarryMiddlet.lCanvas.repaint();
            LarryMiddlet.lCanvas.serviceRepaints();
            gaugeImage = Image.createImage("/image/jauge.png");
            loadProgress = 20;
            LarryMiddlet.lCanvas.repaint();
            LarryMiddlet.lCanvas.serviceRepaints();
            scoreImage = Image.createImage("/image/score_176.png");
            // The image is created but not stored.
            Image.createImage("/image/points.png");
            loadProgress = 25;
            LarryMiddlet.lCanvas.repaint();
            LarryMiddlet.lCanvas.serviceRepaints();
            loadProgress = 40;
            LarryMiddlet.lCanvas.repaint();
            LarryMiddlet.lCanvas.serviceRepaints();
        } catch (Exception ex) {
        }
        // Reached whether or not the try failed, so a failed load jumps straight to 50.
        loadProgress = 50;
        LarryMiddlet.lCanvas.repaint();
        LarryMiddlet.lCanvas.serviceRepaints();
        loadProgress = loadProgress + 10;
        LarryMiddlet.lCanvas.repaint();
        LarryMiddlet.lCanvas.serviceRepaints();
        // the update jumps past the bound, so only the first set is loaded
        for (int i = 0; i < 4; i = 4, i++) {
            try {
                setImages01[i] = Image.createImage("/image/SET_01_" + (i + 1) + ".png");
                setImages02[i] = Image.createImage("/image/SET_02_" + (i + 1) + ".png");
            } catch (Exception e2) {
            }
            // The loop body runs once, so this step takes progress from 60 to 70.
            loadProgress = loadProgress + 10;
            LarryMiddlet.lCanvas.repaint();
            LarryMiddlet.lCanvas.serviceRepaints();
        }
        loadProgress = 100;
        LarryMiddlet.lCanvas.repaint();
        LarryMiddlet.lCanvas.serviceRepaints();
        // Set after the final repaint so that 100 is still drawn before the value returns to the
        // idle -1.
        loadProgress = -1;
        System.gc();
    }

    /**
     * The left pole shows a 3x42 strip ending at y, and the right pole a 2x21 strip of the
     * shifted image.
     */
    public static void drawPole(boolean isLeft, int x, int y, Graphics g) {
        if (isLeft) {
            g.setClip(x - 1, y - 42, 3, 42);
            // The BOTTOM anchor lines the image's bottom edge up with y, so the clip shows its
            // lowest rows.
            g.drawImage(spotImage, x - 1, y, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            g.setClip(x - 1, y - 21, 2, 21);
            g.drawImage(spotImage, x + 1, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /**
     * Loads the ball image on first use if it is missing. The image is a vertical strip of 5x5
     * frames, and heightIndex picks one frame. The cell sits at (x-2, y-7), so it is centred on x
     * and drawn above y. For example, heightIndex 2 draws the strip 10 pixels higher, which shows
     * image rows 10 to 14.
     */
    public static void drawBallon(int heightIndex, int x, int y, Graphics g) {
        if (ballonImage == null) {
            try {
                ballonImage = Image.createImage("/image/Ballon.png");
            } catch (Exception e) {
            }
        }
        g.setClip(x - 2, (y - 5) - 2, 5, 5);
        g.drawImage(ballonImage, x - 2, ((y - 5) - 2) - (heightIndex * 5), 0);
    }

    public static void releaseGameImages() {
        ballonImage = null;
        spotImage = null;
        gaugeImage = null;
        dollarImage = null;
        scoreImage = null;
        // GameScene.initDone is cleared together with the images.
        GameScene.initDone = false;
        // hudImages is nulled only if the array itself is present.
        if (hudImages != null) {
            hudImages[0] = null;
            hudImages[1] = null;
        }
        for (int i = 0; i < 4; i++) {
            setImages01[i] = null;
            setImages02[i] = null;
        }
        System.gc();
    }
}
