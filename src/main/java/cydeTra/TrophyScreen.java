/*
 * Runs a trophy mode as a static state machine. update advances the current screen once per tick,
 * keyPressed turns keys into state changes or request flags, and paint draws whatever state
 * selects. The screens are: -1 a prompt shown when a save exists, 0 a sliding flag strip for
 * choosing a team, 1 a ladder of eight opponents, 2 a player carousel for picking, buying and
 * training players, 3 a four-step direction drill, and 4 a final score and rank. Several key
 * actions only set request flags, and update handles them after painting, so loading and screen
 * switches happen in the tick loop. init must run before update or paint.
 */
package cydeTra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so the class holds a single trophy run, and its methods pass state
 * through these fields instead of through parameters.
 */
public final class TrophyScreen {
    /**
     * Tick counter for states 0 and 2; every fourth tick flips blink, which the arrow drawing
     * reads.
     */
    public static int frame = 0;
    public static boolean blink = false;
    /**
     * Set when the menu key arrives during training phase 5; phase 5 opens the menu itself once
     * its result pause ends.
     */
    public static boolean menuPending = false;
    /**
     * Copy of teamIndex taken by chooseTeam.
     */
    public static int chosenTeam = -1;
    /**
     * Ladder rung reached; at 8 update pins the cursor to row 8, and confirming leads to the final
     * screen instead of the carousel.
     */
    public static int level = 0;
    /**
     * newGame sets 99999 in unlimited mode and 2000 otherwise; state 2 caps it at 99999 each tick.
     */
    public static int money = 2000;
    public static int counter = 0;
    /**
     * Shown on the final screen and compared with Data.ranks to pick the rank text; init zeroes it
     * when a finished run is resumed.
     */
    public static int score = 0;
    public static int total = 0;
    /**
     * Player indices of the two picks, -1 when empty; state 2 key handling keeps them distinct by
     * emptying the other slot on a clash, and a match starts only with both set.
     */
    public static int firstPick = -1;
    public static int secondPick = -1;
    public static boolean menuOpen = false;
    /**
     * Screen selector: -1 resume prompt, 0 flag choice, 1 ladder, 2 player carousel, 3 training
     * drill, 4 final result; update, keyPressed and paint all switch on it.
     */
    public static int state = 0;
    /**
     * 270 by 30 off-screen strip holding five flags; state 0 slides the whole image rather than
     * redrawing flags every frame.
     */
    public static Image flagStrip = null;
    /**
     * Graphics of the image most recently created by newGame or createLegend; drawFlagStrip draws
     * through it, so it must belong to flagStrip when drawFlagStrip runs.
     */
    public static Graphics offscreen;
    /**
     * Team under the centre of the flag strip, wrapped into 0 to 8 by update.
     */
    public static int teamIndex = 0;
    /**
     * Pixel shift of the flag strip during a slide, moving 15 per tick up to plus or minus 60, the
     * spacing between flags.
     */
    public static int slideOffset = 0;
    /**
     * Slide direction shared by states 0, 1 and 2: 0 when idle, 1 or -1 while an animation runs;
     * scroll keys are ignored until it is back to 0.
     */
    public static int scrollDir = 0;
    /**
     * Value of ladderScroll (state 1) or 0 (state 2) when the current slide began; the slide ends
     * one row of 67 px or one portrait pitch away from it.
     */
    public static int scrollStart = 0;
    /**
     * y of the ladder row drawn last; after the row loop it holds the top row's y, which paint
     * reuses to place the trophy panel.
     */
    public static int rowY = 0;
    /**
     * Ladder row the cursor is on; update moves it one row at a time toward level.
     */
    public static int position = 0;
    /**
     * Vertical pixel shift of the ladder, 67 per row climbed, added to each row's y in paint.
     */
    public static int ladderScroll = 0;
    /**
     * These three are requests set by key handlers and acted on at the end of update, after the
     * frame has been painted.
     */
    public static boolean startMatch = false;
    public static boolean openTeam = false;
    public static boolean startTraining = false;
    /**
     * Ladder cursor animation counter, used modulo 5 as the cursor frame.
     */
    public static int cursorFrame = 0;
    /**
     * Left edge of the carousel clip, centring a band three portraits plus 10 px wide.
     */
    public static int carouselX = 0;
    /**
     * Carousel index in 0 to 9; it is also the player trained in state 3.
     */
    public static int selected = 1;
    /**
     * 83 by 84 image of five stat labels drawn beside the stat bars in state 2.
     */
    public static Image legend = null;
    /**
     * Horizontal shift of the carousel during a slide, reset to 0 when selected changes.
     */
    public static int carouselOffset = 0;
    /**
     * Count of unlocked players with stamina left, used only by the game-over check in state 2.
     */
    public static int fitCount = 0;
    /**
     * Training court side, 0 or 1 from Util.random(2); it indexes the Tables arrays and picks
     * which flash images and side images are used.
     */
    public static int side = 1;
    /**
     * Training player positions; these start values lie off-screen, and phase 0 slides the players
     * in from them.
     */
    public static int leftX = -194;
    public static int leftY = 400;
    public static int rightX = 434;
    public static int rightY = 400;
    /**
     * In phase 0 a countdown from 240 in steps of 24; in phases 1 and 3 a tick counter for the
     * answer window and the reaction animation.
     */
    public static int timer = 240;
    /**
     * Flips on each reaction tick, so a missed step moves the players 5 px one way, then back.
     */
    public static boolean shake = false;
    /**
     * Cleared by any missed step of a sequence; phase 5 reads it to raise or lower stamina, then
     * sets it true again for the next sequence.
     */
    public static boolean success = true;
    /**
     * Training sub-state: 0 players slide in, 1 answer window, 2 set reaction pose, 3 reaction
     * animation, 4 advance step, 5 sequence result.
     */
    public static byte phase = 0;
    /**
     * Four directions in 0 to 3, matching the arrows paint draws: 0 left, 1 up, 2 right, 3 down.
     */
    public static int[] sequence;
    /**
     * Index in sequence of the direction being asked; reaching 4 ends the sequence.
     */
    public static int step = 0;
    /**
     * True once the current step's window has closed; paint stops highlighting the expected arrow
     * then.
     */
    public static boolean answered = false;
    /**
     * Direction asked in the current step, -1 before the first window opens.
     */
    public static int expected = -1;
    /**
     * Direction pressed in the current window, -1 until a key is accepted; keyPressed accepts one
     * key per window.
     */
    public static int pressed = -1;
    /**
     * Outcome of the closed window, choosing flashing (correct) or shaking (missed) in phase 3.
     */
    public static boolean correct = false;
    /**
     * Set as soon as the right key lands inside the window, so paint can show the arrow as hit
     * before the window closes.
     */
    public static boolean hit = false;
    /**
     * Toggled in phase 3 to flash the left player, the right player or both after a correct
     * answer.
     */
    public static boolean leftFlash = false;
    public static boolean rightFlash = false;
    /**
     * Sequences finished in this training session; the third sends the player back to the
     * carousel.
     */
    public static int rounds = 0;
    /**
     * Handled at the end of update, so exit runs after the frame and not inside the key callback.
     */
    public static boolean exitRequested = false;
    /**
     * Marks a run ended because no usable players remain; the final screen shows the game-over
     * texts, and init restarts the ladder when resuming such a save.
     */
    public static boolean gameOver = false;
    public static boolean newGameRequested = false;
    /**
     * Set by startTrainingSession as its last step; update keeps calling the session setup while
     * it is false.
     */
    public static boolean trainingReady = false;
    /**
     * Vertical offset of the flag window in state 0; half of it is added to the strip's centre y.
     */
    static int offsetY = 12;

    /**
     * Enters the trophy screen: resume continues a save on the ladder, otherwise a save leads to
     * the resume prompt and no save to a new game. Request flags, picks and ladder scroll are
     * cleared first, so nothing left from an earlier visit fires.
     */
    public static final void init(boolean resume) {
        LarryMiddlet.canvas.match = null;
        trainingReady = false;
        menuOpen = false;
        Data.loadTrophyResources();
        LarryMiddlet.screen = 2;
        LarryMiddlet.canvas.menu = null;
        scrollStart = 0;
        rowY = 0;
        position = 0;
        ladderScroll = 0;
        startMatch = false;
        openTeam = false;
        startTraining = false;
        counter = 0;
        score = 0;
        firstPick = -1;
        secondPick = -1;
        level = 0;
        // level is zeroed above before SaveData.load, so it holds whatever the load leaves, and
        // chooseTeam then rebuilds the opponent list from teamIndex.
        if (resume) {
            state = 1;
            SaveData.load();
            chooseTeam();
            // A save of a finished ladder or of a game over restarts at rung 0 with zero score and
            // each player's stamina refilled to its maximum in stats column 4.
            if (level == 8 || gameOver) {
                level = 0;
                score = 0;
                for (int i = 0; i < Data.stamina.length; ++i) {
                    Data.stamina[i] = Data.stats[i][4];
                }
            }
            gameOver = false;
            return;
        }
        gameOver = false;
        // With a save present, state -1 waits for keyPressed to choose a new game or exit.
        if (LarryMiddlet.hasSave) {
            state = -1;
            return;
        }
        state = 0;
        newGame();
    }

    /**
     * Resets a run: locks every player except the first two, refills stamina to maximum, resets
     * money and shows the flag choice. It also creates flagStrip and points offscreen at it, which
     * drawFlagStrip needs.
     */
    public static final void newGame() {
        for (int i = 0; i < Data.unlocked.length; ++i) {
            Data.unlocked[i] = false;
        }

        score = 0;
        Data.unlocked[0] = true;
        Data.unlocked[1] = true;

        for (int i = 0; i < Data.stamina.length; ++i) {
            Data.stamina[i] = Data.stats[i][4];
        }

        if (LarryMiddlet.unlimited) {
            money = 99999;
        } else {
            money = 2000;
        }

        state = 0;

        try {
            flagStrip = Image.createImage(270, 30);
            offscreen = flagStrip.getGraphics();
        } catch (Exception e) {
        }

        drawFlagStrip();
        System.gc();
    }

    /**
     * Leaves the ladder for the carousel with no picks and index 1 in the centre. carouselX
     * centres a band three portraits plus 10 px wide: with 40 px portraits it is (240 - 130) / 2 =
     * 55.
     */
    public static final void openTeamSelect() {
        firstPick = -1;
        secondPick = -1;
        scrollStart = 0;
        scrollDir = 0;
        selected = 1;
        Data.loadTeamImages(1);
        state = 2;
        carouselX = (240 - (3 * Data.portraits[0].getWidth() + 10)) / 2;
        createLegend();
    }

    /**
     * Builds the legend image, moving offscreen onto it. The five labels are 15 px apart, the same
     * step paint uses between stat bar rows, so each label lines up with its bar.
     */
    public static final void createLegend() {
        try {
            legend = Image.createImage(83, 84);
            offscreen = legend.getGraphics();
        } catch (Exception e) {
        }

        offscreen.setColor(140, 162, 214);
        offscreen.fillRect(0, 0, legend.getWidth(), legend.getHeight());
        Util.drawText(0, 4, Data.texts[19], offscreen, false, (byte) 0, 1);
        Util.drawText(0, 19, Data.texts[20], offscreen, false, (byte) 0, 1);
        Util.drawText(0, 34, Data.texts[21], offscreen, false, (byte) 0, 1);
        Util.drawText(0, 49, Data.texts[22], offscreen, false, (byte) 0, 1);
        Util.drawText(0, 64, Data.texts[23], offscreen, false, (byte) 0, 1);
    }

    /**
     * Prepares the drill for the selected player: a random side, players back at their off-screen
     * start, a fresh sequence and phase 0. flagStrip and legend are dropped to free memory before
     * the training images load; phase 5 rebuilds the legend on the way back.
     */
    public static final void startTrainingSession() {
        side = Util.random(2);
        leftX = -194;
        leftY = 400;
        rightX = 434;
        rightY = 400;
        timer = 240;
        rounds = 0;
        Data.loadPlayerImages(selected);
        Data.loadTrainingImages();
        flagStrip = null;
        legend = null;
        System.gc();
        newSequence();
        phase = 0;
        expected = -1;
        expected = -1;
        pressed = -1;
        answered = false;
        correct = false;
        leftFlash = false;
        rightFlash = false;
        // The player in training cannot stay picked for a match, so it is removed from whichever
        // slot holds it.
        if (firstPick == selected) {
            firstPick = -1;
        }

        if (secondPick == selected) {
            secondPick = -1;
        }

        // Side images are loaded only after side is chosen above, since they depend on it.
        Data.loadSideImages(side);
        state = 3;
        // Set last, so update clears startTraining only once setup has run through.
        trainingReady = true;
        System.gc();
    }

    /**
     * Fills four random directions and restarts at step 0; called when training starts and after
     * each result, so every round asks a fresh sequence.
     */
    public static final void newSequence() {
        sequence = new int[4];

        for (int i = 0; i < sequence.length; ++i) {
            sequence[i] = Util.random(4);
        }

        step = 0;
    }

    /**
     * Returns to the main menu, releasing training, trophy and team images first. Progress is
     * saved only outside states -1 and 0, that is once a team has been chosen; leaving the prompt
     * or the flag choice leaves the stored save as it is.
     */
    public static final void exit() {
        menuOpen = false;
        Data.releaseTrainingImages();
        Data.releaseTrophyImages();
        Data.releaseTeamImages();
        Data.loadMenuImages(false, false);
        System.gc();
        if (state != -1 && state != 0) {
            SaveData.save();
            LarryMiddlet.hasSave = true;
            LarryMiddlet.saveSettings();
        }
        LarryMiddlet.canvas.menu = new Menu();
        LarryMiddlet.screen = 1;
        System.gc();
    }

    /**
     * Redraws five flags: the current team in the middle and two neighbours on each side, 60 px
     * apart; with width 270 the x values are 0, 60, 120, 180 and 240. Adding 9 before % 9 keeps
     * indices non-negative: teamIndex 0 gives flags 7, 8, 0, 1, 2.
     */
    public static final void drawFlagStrip() {
        offscreen.setClip(0, 0, flagStrip.getWidth(), flagStrip.getHeight());
        offscreen.setColor(1920690);
        offscreen.fillRect(0, 0, flagStrip.getWidth(), flagStrip.getHeight());
        Data.drawFlag((teamIndex - 2 + 9) % 9, flagStrip.getWidth() / 2 - 15 - 120, 0, offscreen);
        Data.drawFlag((teamIndex - 1 + 9) % 9, flagStrip.getWidth() / 2 - 15 - 60, 0, offscreen);
        Data.drawFlag((teamIndex + 9) % 9, flagStrip.getWidth() / 2 - 15, 0, offscreen);
        Data.drawFlag((teamIndex + 1 + 9) % 9, flagStrip.getWidth() / 2 - 15 + 60, 0, offscreen);
        Data.drawFlag((teamIndex + 2 + 9) % 9, flagStrip.getWidth() / 2 - 15 + 120, 0, offscreen);
    }

    /**
     * Fixes the centred flag as the player's team and fills opponents in order, shifting indices
     * from the chosen team upward by one. With nine names and teamIndex 3 the list is 0, 1, 2, 4,
     * 5, 6, 7, 8, one per ladder row.
     */
    public static final void chooseTeam() {
        chosenTeam = teamIndex;
        // the opponents are every team except the chosen one
        for (int i = 0; i < Data.teamNames.length - 1; ++i) {
            if (teamIndex > i) {
                Data.opponents[i] = i;
            } else {
                Data.opponents[i] = i + 1;
            }
        }
    }

    /**
     * One tick: keep music playing, advance the open menu or the current state, sleep 40 ms, paint
     * synchronously, then act on requests set by keyPressed. Because requests run after the paint,
     * a screen change appears on the next tick. Several branches also sleep 0.5 to 3 s inside the
     * tick to hold a frame, which blocks the loop meanwhile.
     */
    public static final void update(LarryCanvas canvas) {
        // Music restarts when the player is absent or not started (Player state 400 is STARTED),
        // sound is on, the drill is not running and Menu.state is not 6.
        if (Menu.state != 6 && state != 3 && LarryMiddlet.sound == 1
                && (LarryCanvas.player == null || LarryCanvas.player.getState() != 400)) {
            LarryMiddlet.canvas.playMusic(0);
        }
        if (menuOpen) {
            Menu.update(canvas);
        } else {
            switch (state) {
                case 0:
                    // Flag slide: 15 px per tick up to 60 px, then teamIndex moves one and the
                    // strip is redrawn at offset 0, so the new image lands where the slide ended.
                    // From 0 a slide takes four moves and one tick to commit.
                    ++frame;
                    if (frame % 4 == 0) {
                        blink = !blink;
                    }
                    // scrollDir 1 slides the strip right and brings the previous team to the
                    // middle.
                    if (scrollDir == 1) {
                        if (slideOffset < 60) {
                            slideOffset += 15;
                        } else {
                            slideOffset = 0;
                            --teamIndex;
                            drawFlagStrip();
                            scrollDir = 0;
                        }
                    }

                    if (scrollDir == -1) {
                        if (slideOffset > -60) {
                            slideOffset -= 15;
                        } else {
                            slideOffset = 0;
                            ++teamIndex;
                            drawFlagStrip();
                            scrollDir = 0;
                        }
                    }

                    // Wrap keeps teamIndex within the nine teams, 0 to 8.
                    if (teamIndex < 0) {
                        teamIndex = 8;
                    }

                    if (teamIndex > 8) {
                        teamIndex = 0;
                    }
                    break;
                case 1:
                    ++cursorFrame;
                    // A new ladder slide starts only when idle, heading toward level; when level
                    // is 8 the cursor is set to row 8 without a slide.
                    if (position < level && scrollDir == 0 && level < 8) {
                        scrollStart = ladderScroll;
                        scrollDir = 1;
                    } else if (position > level && scrollDir == 0 && level >= 0) {
                        scrollStart = ladderScroll;
                        scrollDir = -1;
                    } else if (level == 8) {
                        position = 8;
                    }

                    if (scrollDir == 1) {
                        // Row 0 to row 1 has no scroll, only a half-second pause: paint puts the
                        // row 0 cursor at y 268 and each later row's cursor at 268 + ladderScroll
                        // - 67 * row, which is 201 for row 1 before any scroll.
                        if (position == 0) {
                            try {
                                Thread.sleep(500L);
                            } catch (Exception e) {
                            }

                            ++position;
                            scrollDir = 0;
                        } else if (ladderScroll < scrollStart + 67) {
                            if (ladderScroll < scrollStart + 67 - 10) {
                                ladderScroll += 10;
                            } else {
                                ladderScroll = scrollStart + 67;
                            }
                        } else {
                            scrollDir = 0;
                            ++position;
                            ladderScroll = scrollStart + 67;
                        }
                    }

                    if (scrollDir == -1) {
                        // Mirror of the climb: returning from row 1 to row 0 only pauses and
                        // leaves ladderScroll unchanged.
                        if (position == 1) {
                            try {
                                Thread.sleep(500L);
                            } catch (Exception e) {
                            }

                            position = 0;
                            scrollDir = 0;
                        } else if (ladderScroll > scrollStart - 67) {
                            if (ladderScroll > scrollStart - 67 + 10) {
                                ladderScroll -= 10;
                            } else {
                                ladderScroll = scrollStart - 67;
                            }
                        } else {
                            scrollDir = 0;
                            --position;
                            ladderScroll = scrollStart - 67;
                        }
                    }
                    break;
                case 2:
                    // Carousel slide: carouselOffset moves a quarter of the pitch (portrait width
                    // plus 5) per tick until it passes one pitch, then selected moves one, wrapped
                    // in 0 to 9, and the offset resets. With a pitch of 45, steps of 11 give 0,
                    // -11, -22, -33, -44, -55, and the next tick commits.
                    ++frame;
                    if (frame % 4 == 0) {
                        blink = !blink;
                    }
                    if (money > 99999) {
                        money = 99999;
                    }

                    // scrollDir 1, set by key 54 (KEY_NUM6), shifts portraits left and brings the
                    // next index to the centre.
                    if (scrollDir == 1) {
                        if (carouselOffset > scrollStart - (Data.portraits[0].getWidth() + 5)) {
                            carouselOffset -= (Data.portraits[0].getWidth() + 5) / 4;
                        } else {
                            carouselOffset = 0;
                            ++selected;
                            if (selected > 9) {
                                selected = 0;
                            }
                            scrollDir = 0;
                        }
                    }

                    if (scrollDir == -1) {
                        if (carouselOffset < scrollStart + (Data.portraits[0].getWidth() + 5)) {
                            carouselOffset += (Data.portraits[0].getWidth() + 5) / 4;
                        } else {
                            --selected;
                            carouselOffset = 0;
                            if (selected < 0) {
                                selected = 9;
                            }
                            scrollDir = 0;
                        }
                    }

                    // Game-over check: when countPlayable reports at most one, unlocked players
                    // with stamina are counted. None fit with countAffordable below 2, or one fit
                    // with countAffordable at 0, ends the run with gameOver, the final screen and
                    // a save.
                    if (Data.countPlayable() <= 1) {
                        fitCount = 0;
                        for (int i = 0; i < Data.stamina.length; ++i) {
                            if (Data.stamina[i] > 0 && Data.unlocked[i]) {
                                ++fitCount;
                            }
                        }
                        if (fitCount == 0 && Data.countAffordable() < 2) {
                            gameOver = true;
                            state = 4;
                            SaveData.save();
                        }
                        if (fitCount == 1 && Data.countAffordable() == 0) {
                            gameOver = true;
                            state = 4;
                            SaveData.save();
                        }
                    }
                    break;
                case 3:
                    switch (phase) {
                        // Phase 0 slides both players in by 24 px per tick while timer is above
                        // 24. From 240 that is nine moves, leaving leftX at 22 and leftY at 184,
                        // after which they snap to 46,160 and 194,160.
                        case 0:
                            // Music stops once training runs; the check at the top of update does
                            // not restart it while state is 3.
                            if (LarryCanvas.player != null && LarryCanvas.player.getState() == 400) {
                                LarryCanvas.stopMusic();
                            }

                            if (timer > 24) {
                                timer -= 24;
                                leftX += 24;
                                rightX -= 24;
                                leftY -= 24;
                                rightY -= 24;
                            } else {
                                leftX = 46;
                                leftY = 160;
                                rightX = 194;
                                rightY = 160;
                                phase = 1;

                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                }

                                timer = 0;
                                pressed = -1;
                                hit = false;
                            }
                            break;
                        // The window stays open for 25 - 5 * step ticks: 25 for step 0 down to 10
                        // for step 3. A correct key sets hit early, but the window still runs its
                        // full length; only then is correct decided and success cleared on a miss.
                        case 1:
                            answered = false;
                            // expected is refreshed every tick, so paint shows the current step's
                            // arrow.
                            expected = sequence[step];
                            ++timer;

                            if (timer < 25 - step * 5 && !hit) {
                                if (expected == pressed) {
                                    hit = true;
                                }
                                break;
                            }

                            if (expected == pressed) {
                                correct = true;
                            } else {
                                correct = false;
                                success = false;
                            }

                            answered = true;
                            phase = 2;
                            break;
                        // Phase 2 poses players by the expected direction: up or down moves both
                        // to the side's Tables row, left moves only the left player and right only
                        // the right one, with side choosing the up or down table.
                        case 2:
                            if (expected == 1) {
                                leftY = Tables.upY[side];
                                rightY = Tables.upY[side];
                                phase = 3;
                                timer = 0;
                            }

                            if (expected == 3) {
                                leftY = Tables.downY[side];
                                rightY = Tables.downY[side];
                                phase = 3;
                                timer = 0;
                            }

                            if (expected == 0) {
                                if (side == 0) {
                                    leftY = Tables.downY[side];
                                } else {
                                    leftY = Tables.upY[side];
                                }

                                phase = 3;
                                timer = 0;
                            }

                            if (expected == 2) {
                                if (side == 0) {
                                    rightY = Tables.downY[side];
                                } else {
                                    rightY = Tables.upY[side];
                                }

                                phase = 3;
                                timer = 0;
                            }
                            break;
                        // Phase 3 runs six ticks (timer 1 to 6). A correct answer toggles the
                        // flash flags with an extra 100 ms sleep per tick; a miss shakes the
                        // involved players 5 px each way, and six toggles leave them where they
                        // began.
                        case 3:
                            ++timer;
                            if (timer < 7) {
                                if (correct) {
                                    if (expected == 1 || expected == 3) {
                                        leftFlash = !leftFlash;
                                        rightFlash = !rightFlash;
                                    }

                                    if (expected == 0) {
                                        leftFlash = !leftFlash;
                                    }

                                    if (expected == 2) {
                                        rightFlash = !rightFlash;
                                    }

                                    try {
                                        Thread.sleep(100L);
                                    } catch (Exception e) {
                                    }
                                    break;
                                }

                                if (expected == 1 || expected == 3) {
                                    if (shake) {
                                        rightX -= 5;
                                    } else {
                                        rightX += 5;
                                    }

                                    if (shake) {
                                        leftX -= 5;
                                    } else {
                                        leftX += 5;
                                    }
                                }

                                if (expected == 0) {
                                    if (shake) {
                                        leftX -= 5;
                                    } else {
                                        leftX += 5;
                                    }
                                }

                                if (expected == 2) {
                                    if (shake) {
                                        rightX -= 5;
                                    } else {
                                        rightX += 5;
                                    }
                                }

                                shake = !shake;
                                break;
                            }

                            phase = 4;
                            break;
                        // Phase 4 clears the flashes and opens the next step's window; after the
                        // fourth step it pauses one second and moves to the result phase.
                        case 4:
                            leftFlash = false;
                            rightFlash = false;
                            phase = 1;
                            ++step;
                            timer = 0;
                            pressed = -1;
                            hit = false;
                            if (step == 4) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                }

                                phase = 5;
                            }
                            break;
                        // Phase 5 moves stamina one point toward the result, kept between 0 and
                        // the maximum in stats column 4, then paints and holds the result panel
                        // for three seconds.
                        case 5:
                            if (success) {
                                newSequence();
                                if (Data.stamina[selected] < Data.stats[selected][4]) {
                                    ++Data.stamina[selected];
                                }
                            } else {
                                newSequence();
                                if (Data.stamina[selected] > 0) {
                                    --Data.stamina[selected];
                                }
                            }

                            ((Canvas) canvas).repaint();
                            ((Canvas) canvas).serviceRepaints();

                            try {
                                Thread.sleep(3000L);
                            } catch (Exception e) {
                            }

                            // A menu requested during the pause opens now.
                            if (menuPending) {
                                menuPending = false;
                                menuOpen = true;
                                Menu.open();
                            }

                            // Full stamina after a success, or a third finished sequence, ends the
                            // session: training images go, team images and the legend come back,
                            // and the carousel shows again. Both checks can pass on one tick, and
                            // the second then repeats the same steps.
                            if (success && Data.stamina[selected] == Data.stats[selected][4]) {
                                Data.releaseTrainingImages();
                                Data.loadTeamImages(0);
                                Data.loadMenuImages(false, false);
                                createLegend();
                                System.gc();
                                menuOpen = false;
                                state = 2;
                            }

                            success = true;
                            ++rounds;

                            if (rounds == 3) {
                                Data.releaseTrainingImages();
                                Data.loadTeamImages(0);
                                Data.loadMenuImages(false, false);
                                createLegend();
                                System.gc();
                                menuOpen = false;
                                state = 2;
                            }

                            // Back to phase 1 with the new sequence; step and timer were reset in
                            // phase 4 and by newSequence.
                            phase = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // 40 ms per tick sets the base frame rate; the requests below are handled only after this
        // frame is painted.
        try {
            Thread.sleep(40L);
        } catch (Exception e) {
        }

        ((Canvas) canvas).repaint();
        ((Canvas) canvas).serviceRepaints();
        if (exitRequested) {
            exitRequested = false;
            exit();
        }

        // Below row 8 the carousel opens; at row 8 the ladder is complete and the final screen
        // shows without the game-over text.
        if (openTeam) {
            if (position < 8) {
                openTeamSelect();
                openTeam = false;
            } else {
                gameOver = false;
                state = 4;
            }
        }

        // A match is created only while Match.loading is false, so the request waits across ticks
        // until then.
        if (startMatch && !Match.loading) {
            LarryMiddlet.canvas.match = new Match();
            startMatch = false;
        }

        // startTraining stays set until trainingReady shows the setup finished.
        if (startTraining) {
            startTrainingSession();
            if (trainingReady) {
                startTraining = false;
            }
        }

        if (newGameRequested) {
            newGame();
            newGameRequested = false;
        }
    }

    /**
     * Key releases reach only the menu; other screens ignore them.
     */
    public static final void keyReleased(int key) {
        if (menuOpen) {
            Menu.keyReleased(key);
        }
    }

    /**
     * Routes keys to the menu when it is open, otherwise by state. Codes 48 to 57 are the Canvas
     * KEY_NUM constants (49 is 1, 50 is 2, 52 is 4, 53 is 5, 54 is 6, 56 is 8), and the negative
     * codes are handled next to them as alternatives.
     */
    public static final void keyPressed(int key) {
        if (menuOpen) {
            Menu.keyPressed(key);
            return;
        }
        switch (state) {
            case -1:
                // On the resume prompt -6 starts a new game and -7 exits; each is ignored once the
                // other has been requested, so only one takes effect.
                if (key == -6 && !exitRequested) {
                    newGameRequested = true;
                }

                if (key == -7 && !newGameRequested) {
                    exitRequested = true;
                    return;
                }
                break;
            case 0:
                // Key 4 or -3 slides toward the previous team and key 6 or -4 toward the next,
                // only while idle.
                if ((key == 52 || key == -3) && scrollDir == 0) {
                    scrollDir = 1;
                }

                if ((key == 54 || key == -4) && scrollDir == 0) {
                    scrollDir = -1;
                }

                if (key == -7) {
                    exitRequested = true;
                }

                // Confirming fixes the team, shows the ladder and saves at once, marking a save as
                // present.
                if ((key == -5 || key == 53 || key == -6) && scrollDir == 0) {
                    chooseTeam();
                    state = 1;
                    LarryMiddlet.hasSave = true;
                    SaveData.save();
                    return;
                }
                break;
            case 1:
                // The menu and the carousel both need the cursor settled on the current rung.
                if (key == -7 && position == level) {
                    menuOpen = true;
                    Menu.open();
                }

                if ((key == -5 || key == 53 || key == -6) && position == level) {
                    openTeam = true;
                }

                // In unlimited mode key 2 raises and key 8 lowers the rung by hand.
                if (LarryMiddlet.unlimited) {
                    if (key == 50 && level < 8 && level == position) {
                        ++level;
                    }

                    if (key == 56 && level > 0 && level == position) {
                        // From rung 8 the cursor moves to row 7 at once, rather than update
                        // scrolling it down from row 8.
                        if (level == 8) {
                            level = position = level - 1;
                            return;
                        }
                        --level;
                        return;
                    }
                }
                break;
            case 2:
                // Input is ignored while a match or training request waits to be handled.
                if (!startMatch && !startTraining) {
                    if ((key == 52 || key == -3) && scrollDir == 0) {
                        scrollStart = 0;
                        scrollDir = -1;
                    }

                    if ((key == 54 || key == -4) && scrollDir == 0) {
                        scrollStart = 0;
                        scrollDir = 1;
                    }

                    // Key 1 toggles the selected player in the first slot and key 2 in the second;
                    // a locked or exhausted player only clears that slot, and taking a player from
                    // the other slot empties it.
                    if (key == 49) {
                        if (Data.unlocked[selected] && Data.stamina[selected] > 0) {
                            if (firstPick != selected) {
                                firstPick = selected;
                                if (secondPick == firstPick) {
                                    secondPick = -1;
                                }
                            } else {
                                firstPick = -1;
                            }
                        } else {
                            firstPick = -1;
                        }
                    }

                    if (key == 50) {
                        if (Data.unlocked[selected] && Data.stamina[selected] > 0) {
                            if (secondPick != selected) {
                                secondPick = selected;
                                if (secondPick == firstPick) {
                                    firstPick = -1;
                                }
                            } else {
                                secondPick = -1;
                            }
                        } else {
                            secondPick = -1;
                        }
                    }

                    // -6 starts the match when both slots are set; otherwise it places the
                    // selected player, if eligible and not in the other slot, into the first empty
                    // slot.
                    if (key == -6) {
                        if (firstPick != -1 && secondPick != -1) {
                            startMatch = true;
                        } else if (firstPick == -1 || secondPick == -1) {
                            if (firstPick == -1 && secondPick != selected && Data.unlocked[selected]
                                    && Data.stamina[selected] > 0) {
                                firstPick = selected;
                            } else if (secondPick == -1 && firstPick != selected && Data.unlocked[selected]
                                    && Data.stamina[selected] > 0) {
                                secondPick = selected;
                            }
                        }
                    }

                    // Key 5 or -5 toggles an eligible selected player: it leaves its slot if
                    // picked, otherwise it fills the first empty slot.
                    if ((key == -5 || key == 53) && Data.unlocked[selected] && Data.stamina[selected] > 0) {
                        if (firstPick == selected) {
                            firstPick = -1;
                        } else if (secondPick == selected) {
                            secondPick = -1;
                        } else if (firstPick == -1 || secondPick == -1) {
                            if (firstPick == -1) {
                                firstPick = selected;
                            } else if (secondPick == -1 && firstPick != selected) {
                                secondPick = selected;
                            }
                        }
                    }

                    // -7 buys a locked player when money covers the price, deducting it unless
                    // unlimited. On an unlocked player it starts training; since && binds tighter
                    // than ||, unlimited mode allows training at any stamina and any number of
                    // times, otherwise stamina must be below maximum and trained unset.
                    if (key == -7) {
                        if (!Data.unlocked[selected]) {
                            if (Data.prices[selected] <= money) {
                                Data.unlocked[selected] = true;
                                if (!LarryMiddlet.unlimited) {
                                    money -= Data.prices[selected];
                                    return;
                                }
                            }
                        } else if (Data.unlocked[selected] && Data.stamina[selected] < Data.stats[selected][4]
                                && !Data.trained[selected] || LarryMiddlet.unlimited) {
                            trainingReady = false;
                            startTraining = true;
                            if (!LarryMiddlet.unlimited) {
                                // trained blocks another session for this player while the flag
                                // stays set.
                                Data.trained[selected] = true;
                                return;
                            }
                        }
                    }
                }
                break;
            case 3:
                // Menu key; during phase 5 the menu is deferred to menuPending, which phase 5
                // opens after its pause.
                if (key == -7) {
                    if (phase == 5) {
                        menuPending = true;
                    } else {
                        Menu.open();
                        menuOpen = true;
                    }
                }

                // A direction is accepted only in the answer window and only once: 2 is up (1), 6
                // right (2), 8 down (3), 4 left (0).
                if (step < sequence.length && phase == 1 && pressed == -1) {
                    if (50 == key || -1 == key) {
                        pressed = 1;
                    }

                    if (54 == key || -4 == key) {
                        pressed = 2;
                    }

                    if (56 == key || -2 == key) {
                        pressed = 3;
                    }

                    if (52 == key || -3 == key) {
                        pressed = 0;
                        return;
                    }
                }
                break;
            case 4:
                // On the final screen the confirm keys leave through exitRequested.
                if (key == -5 || key == 53 || key == -6) {
                    exitRequested = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current state; the menu draws over the ladder and the drill when open. Anchors are
     * Graphics constants: 17 top centre, 3 centre, 33 bottom centre, 36 bottom left, 24 top right,
     * 20 top left.
     */
    public static final void paint(Graphics graphics) {
        switch (state) {
            case -1:
                Util.resetClip(graphics);
                Data.drawBackground(graphics);
                graphics.drawImage(Data.logo, 120, 0, 17);
                graphics.drawImage(Data.panel, 120, 160, 3);
                graphics.setColor(29, 78, 178);
                graphics.fillRect(37, 118, 166, 84);
                Util.drawText(120, 138, Data.texts[51], graphics, true, (byte) 4, 1);
                Util.drawSoftKey(Data.texts[12], (byte) 0, graphics);
                Util.drawSoftKey(Data.texts[13], (byte) 1, graphics);
                return;
            case 0:
                Data.drawBackground(graphics);
                graphics.drawImage(Data.logo, 120, 0, 17);
                Data.drawBanner(107, graphics);
                graphics.setColor(29, 78, 178);
                graphics.fillRect(29, 177, 182, 17);
                graphics.fillRect(33, 117, 174, 53);
                Util.drawText(120, 117, Data.texts[65], graphics, true, (byte) 4, 1);
                // The name is hidden during a slide, because teamIndex changes only when the slide
                // ends.
                if (scrollDir == 0) {
                    Util.drawText(120, 177, Data.teamNames[teamIndex], graphics, true, (byte) 1, 1);
                }

                graphics.drawImage(Data.softKeyBar, 20, 320, 36);
                // Clipping to the window cuts off flags that slide outside it.
                graphics.setClip(33, 107 + offsetY, 174, 53);
                graphics.drawImage(flagStrip, 120 + slideOffset, 143 + offsetY / 2, 3);
                if (scrollDir == 0) {
                    Data.drawArrow(90, 107 + offsetY + 26 - 7, 0, blink, graphics);
                    Data.drawArrow(138, 107 + offsetY + 26 - 7, 2, blink, graphics);
                }

                Util.resetClip(graphics);
                Util.drawSoftKey(Data.texts[16], (byte) 0, graphics);
                Util.drawSoftKey(Data.texts[18], (byte) 1, graphics);
                return;
            case 1:
                Data.drawBackground(graphics);

                // Eight opponent rows: row 0 at y 201 when ladderScroll is 0 and each higher row
                // 67 px above, so row 7 starts at -268 until the ladder climbs. Each row shows the
                // opponent's name right-aligned at x 168, its flag and its star count.
                for (int row = 0; row < 8; ++row) {
                    graphics.setClip(0, 0, 240, 305);
                    rowY = 201 + ladderScroll - 67 * row;
                    graphics.drawImage(Data.rowImage, 0, rowY, 0);
                    Util.drawText(168 - Util.textWidth(Data.teamNames[Data.opponents[row]], (byte) 1), rowY + 19,
                            Data.teamNames[Data.opponents[row]], graphics, false, (byte) 3, 0);
                    Data.drawFlag(Data.opponents[row], 208, rowY + 12, graphics);
                    graphics.setClip(0, 0, 240, 305);
                    Util.drawText(155 - Util.textWidth(Data.texts[68], (byte) 0), rowY + 40, Data.texts[68], graphics,
                            false, (byte) 0, 1);

                    for (int star = 0; star < Data.stars[row]; ++star) {
                        graphics.drawImage(Data.starImage, 142 - 14 * star, rowY + 54, 0);
                    }

                    // Row 0's cursor sits at y 268; later rows put it 67 below their top, which
                    // lands at 201 once the ladder has scrolled to that row.
                    if (position == row && scrollDir == 0) {
                        if (position == 0) {
                            Data.drawCursor(cursorFrame % 5, 17, 268, graphics);
                        } else {
                            Data.drawCursor(cursorFrame % 5, 17, rowY + 67, graphics);
                        }
                    }
                }

                Util.resetClip(graphics);
                // rowY still holds row 7's y, so the trophy panel sits above the top rung and
                // scrolls with the ladder.
                graphics.drawImage(Data.panel, 120, rowY + 0, 33);
                graphics.setColor(29, 78, 178);
                graphics.fillRect(32, rowY - 52 + 0, 176, 34);
                graphics.drawImage(Data.trophyImage, 120, rowY - 52 + 0, 3);
                graphics.drawImage(Data.starImage, 32, rowY - 52 - Data.starImage.getHeight() + 0, 0);
                graphics.drawImage(Data.starImage, 208, rowY - 52 - Data.starImage.getHeight() + 0, 24);
                graphics.drawImage(Data.starImage, 32, rowY - 52 + 0, 0);
                graphics.drawImage(Data.starImage, 208, rowY - 52 + 0, 24);
                graphics.drawImage(Data.starImage, 32, rowY - 52 + Data.starImage.getHeight() + 0, 0);
                graphics.drawImage(Data.starImage, 208, rowY - 52 + Data.starImage.getHeight() + 0, 24);
                Util.drawText(120, rowY - 15 - 3 + 0, Data.texts[27], graphics, true, (byte) 0, 0);
                Util.drawText(120, rowY - 104 + 0, "CANCUN TROPHY", graphics, true, (byte) 3, 0);
                if (menuOpen) {
                    Util.resetClip(graphics);
                    Menu.paint(graphics);
                    return;
                }
                // Repainting the background below y 305 covers rows scrolled into the soft key
                // area.
                graphics.setClip(0, 305, 240, 320);
                Data.drawBackground(graphics);
                Util.drawSoftKey(Data.texts[25], (byte) 0, graphics);
                Util.drawSoftKey(Data.texts[48], (byte) 1, graphics);
                return;
            case 2:
                Data.drawBackground(graphics);
                graphics.drawImage(Data.panel, 120, 34, 33);
                graphics.setColor(238, 239, 241);
                graphics.fillRect(0, 96, 240, 64);
                graphics.setColor(29, 78, 178);
                graphics.fillRect(0, 97, 240, 62);
                graphics.setColor(0, 30, 89);
                graphics.fillRect(0, 98, 240, 60);
                graphics.setColor(136, 162, 213);
                graphics.fillRect(0, 99, 240, 58);
                // When idle, frames are drawn behind the two neighbours and the centre portrait.
                if (scrollDir == 0) {
                    graphics.setColor(0, 30, 89);
                    graphics.fillRect(120 - (Data.portraits[0].getWidth() + 6 + Data.portraits[0].getWidth() / 2), 103,
                            Data.portraits[0].getWidth() + 2, 50);
                    graphics.fillRect(120 + (5 + Data.portraits[0].getWidth() / 2), 103,
                            Data.portraits[0].getWidth() + 2, 50);
                    graphics.setColor(238, 239, 247);
                    graphics.fillRect(120 - (1 + Data.portraits[0].getWidth() / 2),
                            160 - (9 + Data.portraits[0].getHeight() / 2 + 24) + 0, Data.portraits[0].getWidth() + 2,
                            Data.portraits[0].getHeight() + 2);
                }

                // Side portraits are clipped to the carousel band, one pitch (width plus 5) apart
                // around the centre and shifted by carouselOffset; +10 before % 10 keeps indices
                // in 0 to 9. The right side measures portraits[2] and the left portraits[0], so
                // portraits are assumed to share a width.
                graphics.setClip(carouselX, 104, 240 - carouselX * 2, 48);
                if (Data.unlocked[(selected - 2 + 10) % 10]) {
                    graphics.drawImage(Data.portraits[(selected - 2 + 10) % 10],
                            120 + carouselOffset - (Data.portraits[0].getWidth() + 5) * 2, 128, 3);
                } else {
                    graphics.drawImage(Data.lockedPortrait,
                            120 + carouselOffset - (Data.portraits[0].getWidth() + 5) * 2, 128, 3);
                }

                if (Data.unlocked[(selected - 1 + 10) % 10]) {
                    graphics.drawImage(Data.portraits[(selected - 1 + 10) % 10],
                            120 + carouselOffset - (Data.portraits[0].getWidth() + 5), 128, 3);
                } else {
                    graphics.drawImage(Data.lockedPortrait, 120 + carouselOffset - (Data.portraits[0].getWidth() + 5),
                            128, 3);
                }

                if (Data.unlocked[(selected + 1 + 10) % 10]) {
                    graphics.drawImage(Data.portraits[(selected + 1 + 10) % 10],
                            120 + carouselOffset + (Data.portraits[2].getWidth() + 5), 128, 3);
                } else {
                    graphics.drawImage(Data.lockedPortrait, 120 + carouselOffset + (Data.portraits[2].getWidth() + 5),
                            128, 3);
                }

                if (Data.unlocked[(selected + 2 + 10) % 10]) {
                    graphics.drawImage(Data.portraits[(selected + 2 + 10) % 10],
                            120 + carouselOffset + (Data.portraits[2].getWidth() + 5) * 2, 128, 3);
                } else {
                    graphics.drawImage(Data.lockedPortrait,
                            120 + carouselOffset + (Data.portraits[2].getWidth() + 5) * 2, 128, 3);
                }

                // When idle the clip is lifted so the centre portrait and its price can draw
                // beyond the band; during a slide they stay clipped.
                if (scrollDir == 0) {
                    Util.resetClip(graphics);
                }

                if (Data.unlocked[(selected + 0 + 10) % 10]) {
                    graphics.drawImage(Data.portraits[(selected + 0 + 10) % 10], 120 + carouselOffset, 128, 3);
                } else {
                    graphics.drawImage(Data.lockedPortrait, 120 + carouselOffset, 128, 3);
                    // A locked player shows its price over the portrait, only while idle.
                    if (scrollDir == 0) {
                        graphics.drawImage(Data.pricePanel, 120, 160 - (32 - Data.portraits[0].getHeight() / 2) + 0,
                                3);
                        Util.drawNumber(98, 160 - (32 - Data.portraits[0].getHeight() / 2) - 1 + 0,
                                Data.prices[selected], graphics);
                    }
                }

                Util.resetClip(graphics);
                // Markers 1 and 2 tag the first and second pick when they sit in the centre or
                // right beside it.
                if (scrollDir == 0) {
                    if ((selected - 1 + 10) % 10 == secondPick) {
                        Data.drawMarker(2, 120 + carouselOffset - (Data.portraits[0].getWidth() + 5), 104, graphics);
                    }

                    if ((selected + 1 + 10) % 10 == secondPick) {
                        Data.drawMarker(2, 120 + carouselOffset + (Data.portraits[0].getWidth() + 5), 104, graphics);
                    }

                    if ((selected - 1 + 10) % 10 == firstPick) {
                        Data.drawMarker(1, 120 + carouselOffset - (Data.portraits[0].getWidth() + 5), 104, graphics);
                    }

                    if ((selected + 1 + 10) % 10 == firstPick) {
                        Data.drawMarker(1, 120 + carouselOffset + (Data.portraits[0].getWidth() + 5), 104, graphics);
                    }

                    if ((selected + 0 + 10) % 10 == firstPick) {
                        Data.drawMarker(1, 120 + carouselOffset, 160 - (32 + Data.portraits[0].getHeight() / 2) + 0,
                                graphics);
                    }

                    if ((selected + 0 + 10) % 10 == secondPick) {
                        Data.drawMarker(2, 120 + carouselOffset, 160 - (32 + Data.portraits[0].getHeight() / 2) + 0,
                                graphics);
                    }
                }

                Data.drawArrow(0, 114, 0, blink, graphics);
                Data.drawArrow(228, 121, 2, blink, graphics);
                Util.resetClip(graphics);
                graphics.drawImage(Data.panel, 240, 305, 33);
                // The legend's bottom is at 300, so its top is 300 minus its height; each bar row
                // starts 6 px below that plus 15 per row, in line with the labels.
                graphics.drawImage(legend, 194, 300, 33);

                // stat bars; the last row shows the current stamina out of the maximum
                for (int column = 0; column < 5; ++column) {
                    for (int row = 0; row < 5; ++row) {
                        // Rows 0 to 3 show white segments up to the stat value; the stamina row
                        // draws only up to its maximum, white up to current stamina. Maximum 3 and
                        // stamina 1 give column 0 white, columns 1 and 2 black, columns 3 and 4
                        // not drawn.
                        if (row != 4) {
                            if (Data.stats[selected][row] > column) {
                                graphics.setColor(255, 255, 255);
                            } else {
                                graphics.setColor(0);
                            }

                            graphics.fillRect(220 + column * 3, 300 - legend.getHeight() + 2 + row * 15 + 4 + 0, 2,
                                    12);
                        } else if (Data.stats[selected][4] > column) {
                            if (Data.stamina[selected] > column) {
                                graphics.setColor(255, 255, 255);
                            } else {
                                graphics.setColor(0);
                            }

                            graphics.fillRect(220 + column * 3, 300 - legend.getHeight() + 2 + row * 15 + 4 + 0, 2,
                                    12);
                        }
                    }
                }

                Util.drawText(157, 201, Data.playerNames[selected], graphics, false, (byte) 3, 0);
                graphics.drawImage(Data.pricePanel, 120, 0, 17);
                Util.drawNumber(98, 20, money, graphics);
                Util.resetClip(graphics);
                graphics.drawImage(Data.softKeyBar, 0, 320, 36);
                // Soft key labels follow the -6 and -7 conditions in keyPressed, without the
                // unlimited case for training.
                if (firstPick != -1 && secondPick != -1) {
                    Util.drawSoftKey(Data.texts[25], (byte) 0, graphics);
                } else if (Data.unlocked[selected] && Data.stamina[selected] > 0) {
                    Util.drawSoftKey(Data.texts[16], (byte) 0, graphics);
                }

                if (!Data.unlocked[selected] && Data.prices[selected] <= money) {
                    Util.drawSoftKey(Data.texts[24], (byte) 1, graphics);
                    return;
                }

                if (Data.unlocked[selected] && Data.stamina[selected] < Data.stats[selected][4]
                        && !Data.trained[selected]) {
                    Util.drawSoftKey(Data.texts[26], (byte) 1, graphics);
                    return;
                }
                break;
            case 3:
                for (int column = 0; column < 4; ++column) {
                    for (int row = 0; row < 4; ++row) {
                        graphics.drawImage(Data.tileImage, Data.tileImage.getWidth() * column,
                                Data.tileImage.getHeight() * row, 0);
                    }
                }

                graphics.drawImage(Data.goalImages[0], 120, 0, 24);
                graphics.drawImage(Data.goalImages[1], 120, 0, 20);
                // Both players flashing means up or down: up uses the first spark offsets and
                // flash pair, down the second. A single flash draws beside the centre line, at a
                // fixed y of 169 on side 0.
                if (leftFlash || rightFlash) {
                    if (leftFlash && rightFlash) {
                        if (expected == 1) {
                            graphics.drawImage(Data.flashImages[0], 120 - Tables.sparkOffsets[side][0][0],
                                    Tables.sparkOffsets[side][0][1], 24);
                            graphics.drawImage(Data.flashImages[1], 120 + Tables.sparkOffsets[side][0][0],
                                    Tables.sparkOffsets[side][0][1], 20);
                        } else {
                            graphics.drawImage(Data.flashImages[2], 120 - Tables.sparkOffsets[side][1][0],
                                    Tables.sparkOffsets[side][1][1], 24);
                            graphics.drawImage(Data.flashImages[3], 120 + Tables.sparkOffsets[side][1][0],
                                    Tables.sparkOffsets[side][1][1], 20);
                        }
                    } else {
                        if (leftFlash) {
                            if (side == 0) {
                                graphics.drawImage(Data.flashImages[2], 120, 169, 24);
                            } else {
                                graphics.drawImage(Data.flashImages[0], 120 - Tables.sparkOffsets[side][0][0],
                                        Tables.sparkOffsets[side][0][1], 24);
                            }
                        }

                        if (rightFlash) {
                            if (side == 0) {
                                graphics.drawImage(Data.flashImages[3], 120, 169, 20);
                            } else {
                                graphics.drawImage(Data.flashImages[1], 120 + Tables.sparkOffsets[side][0][0],
                                        Tables.sparkOffsets[side][0][1], 20);
                            }
                        }
                    }
                }

                Data.drawPlayer(true, leftFlash, leftX - 79, leftY, graphics);
                Data.drawPlayer(false, rightFlash, rightX - 69, rightY, graphics);
                Util.resetClip(graphics);
                // Stamina bar: barBack is clipped to the width for maximum stamina and barFill to
                // the width for current stamina, both from Tables.barWidths, so the fill shows its
                // share of the back.
                graphics.drawImage(Data.barFrame, 120, 3, 17);
                graphics.setClip(120 - Data.barFrame.getWidth() / 2 + 5, 8,
                        Tables.barWidths[Data.stats[selected][4]], 20);
                graphics.drawImage(Data.barBack, 120 - Data.barFrame.getWidth() / 2 + 5, 8, 0);
                graphics.setClip(120 - Data.barFrame.getWidth() / 2 + 5, 8, Tables.barWidths[Data.stamina[selected]],
                        20);
                graphics.drawImage(Data.barFill, 120 - Data.barFrame.getWidth() / 2 + 5, 8, 0);
                Util.resetClip(graphics);
                // Side panels: white strips one pixel wider than the blue fills give each a
                // border; the player's portrait is clipped into the left one and the coach image
                // into the right.
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, (240 - (Data.barFrame.getWidth() + 0)) / 2 + 1, 61);
                graphics.fillRect(240 - (240 - (Data.barFrame.getWidth() + 0)) / 2 - 1, 0,
                        (240 - (Data.barFrame.getWidth() + 0)) / 2, 61);
                graphics.setColor(29, 78, 178);
                graphics.fillRect(0, 0, (240 - (Data.barFrame.getWidth() + 0)) / 2, 60);
                graphics.fillRect(240 - (240 - (Data.barFrame.getWidth() + 0)) / 2, 0,
                        (240 - (Data.barFrame.getWidth() + 0)) / 2, 60);
                graphics.setClip(0, 0, (240 - (Data.barFrame.getWidth() + 0)) / 2, 60);
                graphics.drawImage(Data.portraits[selected], 0, 0, 0);
                graphics.setClip(240 - (240 - (Data.barFrame.getWidth() + 0)) / 2, 0,
                        (240 - (Data.barFrame.getWidth() + 0)) / 2, 60);
                graphics.drawImage(Data.coachImage, 250, -5, 24);
                // Four plain arrows are drawn, then the expected one is drawn highlighted, and
                // marked when hit, until its window closes.
                Data.drawDirection(106, 30, 1, false, false, graphics);
                Data.drawDirection(106, 290, 3, false, false, graphics);
                Data.drawDirection(5, 160, 0, false, false, graphics);
                Data.drawDirection(215, 160, 2, false, false, graphics);
                if (!answered) {
                    switch (expected) {
                        case 0:
                            Data.drawDirection(5, 160, 0, true, hit, graphics);
                            break;
                        case 1:
                            Data.drawDirection(106, 30, 1, true, hit, graphics);
                            break;
                        case 2:
                            Data.drawDirection(215, 160, 2, true, hit, graphics);
                            break;
                        case 3:
                            Data.drawDirection(106, 290, 3, true, hit, graphics);
                            break;
                        default:
                            break;
                    }
                }

                // The result panel appears during phase 5, which repaints it before its pause.
                if (phase == 5) {
                    Util.resetClip(graphics);
                    graphics.drawImage(Data.panel, 120, 160, 3);
                    if (success) {
                        Util.drawText(120, 128, Data.texts[46], graphics, true, (byte) 1, 0);
                    } else {
                        Util.drawText(120, 128, Data.texts[47], graphics, true, (byte) 1, 0);
                    }
                }

                Util.drawSoftKey(Data.texts[48], (byte) 1, graphics);
                if (menuOpen) {
                    Util.resetClip(graphics);
                    Menu.paint(graphics);
                    return;
                }
                Util.resetClip(graphics);
                Util.drawSoftKey(Data.texts[48], (byte) 1, graphics);
                return;
            case 4:
                Data.drawBackground(graphics);
                graphics.setColor(238, 239, 241);
                graphics.fillRect(0, 37, 240, 94);
                graphics.setColor(29, 78, 178);
                graphics.fillRect(0, 38, 240, 92);
                graphics.setColor(0, 30, 89);
                graphics.fillRect(0, 39, 240, 90);
                graphics.setColor(136, 162, 213);
                graphics.fillRect(0, 40, 240, 88);
                Data.drawBanner(150, graphics);
                // The heading depends on gameOver: a completed ladder and a run with no usable
                // players get different texts.
                if (!gameOver) {
                    Util.drawText(120, 53, Data.texts[29], graphics, true, (byte) 3, 0);
                } else {
                    Util.drawText(120, 53, Data.texts[49], graphics, true, (byte) 3, 0);
                    Util.drawText(120, 76, Data.texts[50], graphics, true, (byte) 4, 0);
                }

                Util.drawText(120, 170, Data.texts[67], graphics, true, (byte) 1, 0);
                Util.drawText(120, 185, "" + score, graphics, true, (byte) 1, 0);
                Util.drawText(120, 200, Data.texts[53], graphics, true, (byte) 1, 0);
                // The rank is the highest threshold in ranks[1] to ranks[4] the score reaches:
                // below ranks[1] gives texts[54], at or above ranks[4] gives texts[58].
                if (score < Data.ranks[1]) {
                    Util.drawText(120, 215, Data.texts[54], graphics, true, (byte) 1, 0);
                } else if (score < Data.ranks[2]) {
                    Util.drawText(120, 215, Data.texts[55], graphics, true, (byte) 1, 0);
                } else if (score < Data.ranks[3]) {
                    Util.drawText(120, 215, Data.texts[56], graphics, true, (byte) 1, 0);
                } else if (score < Data.ranks[4]) {
                    Util.drawText(120, 215, Data.texts[57], graphics, true, (byte) 1, 0);
                } else {
                    Util.drawText(120, 215, Data.texts[58], graphics, true, (byte) 1, 0);
                }

                Util.drawSoftKey(Data.texts[25], (byte) 0, graphics);
                break;
            default:
                break;
        }
    }
}
