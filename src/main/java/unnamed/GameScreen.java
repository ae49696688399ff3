/*
 * Runs the tournament screens outside a match as a small state machine keyed by screenState: -1 is
 * the continue prompt, 0 the team carousel, 1 the opponent ladder, 2 the girl selection and shop,
 * 3 a panel screen with four direction choices, and 4 the results. handleKey mostly turns key
 * presses into state changes or pending flags, such as menuPending, nextPending,
 * transitionPending, actionPending and pendingReset. updateFrame advances the animations for the
 * current state, repaints synchronously, and then acts on those flags, so heavy work like loading
 * images or leaving the screen happens after the frame is painted. renderScreen draws whichever
 * state is current from the same static fields, which other classes such as MenuScreen, GameFlow
 * and GameScene also read and write. startGame enters this flow from the menu, returnFromMatch
 * re-enters it after a match, and returnToMenu leaves it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cydeTra.LarryCanvas;
import cydeTra.LarryMiddlet;

public final class GameScreen {
   /**
    * Counts frames in states 0 and 2 only; blinkOn flips every fourth tick and drives the blinking
    * arrow buttons.
    */
   public static int frameTick = 0;
   public static boolean blinkOn = false;
   /**
    * Winner code read from the finished match; returnFromMatch treats 2 as the end of the
    * tournament, and returnToMenu takes a checkpoint only when it is 1.
    */
   public static byte lastWinner = 1;
   public static int playerTeam = -1;
   /**
    * Ladder rung the state-1 slide animation moves toward. returnFromMatch adds one after each
    * match, cheat keys can move it, and any key on the results screen sets it back to 0.
    */
   public static int targetIndex = 0;
   /**
    * Money shown and spent in the shop. initBoard sets it, and state 2 clamps it to at most 99999
    * every frame.
    */
   public static int coins = 2000;
   public static int matchScore = 0;
   public static int totalScore = 0;
   public static int highScore = 0;
   /**
    * The two chosen girl slots, each 0..9 or -1 for empty. The key handlers keep them different,
    * and the match transition starts only when both are set.
    */
   public static int firstPick = -1;
   public static int secondPick = -1;
   public static boolean subScreenActive = false;
   /**
    * Selects the branch of updateFrame, handleKey and renderScreen: -1 prompt, 0 carousel, 1
    * ladder, 2 shop, 3 panels, 4 results.
    */
   public static int screenState = 0;
   /**
    * Off-screen 158x13 strip that renderCarousel paints five team icons into; renderScreen reads
    * only its width when placing the live icons.
    */
   public static Image backBuffer = null;
   /**
    * Shared drawing context. It points at backBuffer after initBoard and at previewImage after
    * buildPreview, so it always targets whichever image was created last.
    */
   public static Graphics backBufferGraphics;
   /**
    * Centre team of the carousel. It is kept within 0..8 at the end of each state-0 frame, but it
    * can be -1 or 9 briefly while renderCarousel runs.
    */
   public static int cursorIndex = 0;
   public static int scrollOffset = 0;
   /**
    * 0 means idle. In state 0, 1 moves cursorIndex down and -1 moves it up; in state 2, 1 moves
    * selectedSlot up and -1 moves it down. In state 1 it is a one-frame request to step
    * slideIndex.
    */
   public static int scrollDirection = 0;
   /**
    * Starting point for a step: the ladder offset in state 1, and the strip offset (always set to
    * 0 by the key handler) in state 2.
    */
   public static int scrollFrom = 0;
   /**
    * Y of the last ladder row drawn in renderScreen; the trophy frame is then drawn relative to
    * it.
    */
   public static int drawY = 0;
   /**
    * Ladder rung currently highlighted, 0..8. handleKey lets the player act only once it equals
    * targetIndex.
    */
   public static int slideIndex = 0;
   /**
    * Vertical ladder offset in pixels, changed by 36 per rung from the second rung on.
    */
   public static int slideTargetY = 0;
   public static int animFrame = 0;
   public static int previewX = 0;
   /**
    * Girl slot in the middle of the shop strip, wrapped within 0..9. It indexes the girl arrays in
    * states 2 and 3.
    */
   public static int selectedSlot = 1;
   /**
    * First index into LevelData.pairTable for the card positions in state 3.
    */
   public static int sideIndex = 1;
   public static Image previewImage = null;
   /**
    * Horizontal offset of the shop strip during a one-step scroll; it returns to 0 when the step
    * ends.
    */
   public static int scrollX = 0;
   /**
    * Bar positions passed to GameAssets.drawBar in state 3, shifted there by -39 and -29.
    */
   public static int leftPanelX = -98;
   public static int leftPanelY = 208;
   public static int rightPanelX = 226;
   public static int rightPanelY = 208;
   public static boolean showYes = true;
   /**
    * Sub-step of state 3. Value 1 enables the direction choice keys, and value 5 shows the yes/no
    * overlay and blocks opening the sub-menu.
    */
   public static byte stage = 0;
   /**
    * Integer array that is separate from GameAssets.unlockFlags; here only its length is read, as
    * the bound for menuCounter in state 3.
    */
   public static int[] unlockFlags;
   public static int menuCounter = 0;
   public static boolean inputLocked = false;
   /**
    * Arrow that renderScreen highlights in state 3, using the same 0..3 mapping as chosenOption;
    * in the paired case, 1 picks pair 0 of the cards.
    */
   public static int selectedOption = -1;
   /**
    * Direction picked in state 3: 0 left, 1 up, 2 right, 3 down. It is only written while still
    * -1.
    */
   public static int chosenOption = -1;
   public static boolean highlightA = false;
   public static boolean leftPanelShown = false;
   public static boolean rightPanelShown = false;
   /**
    * The pending flags below are raised by handleKey or the frame logic and handled after the
    * repaint in updateFrame.
    */
   public static boolean menuPending = false;
   public static boolean showGameOver = false;
   public static boolean pendingReset = false;
   public static boolean transitionPending = false;
   public static boolean nextPending = false;
   /**
    * Set for one frame after a massage in the shop; while set, state-2 keys are ignored.
    */
   public static boolean actionPending = false;
   /**
    * True while startGame, initBoard or returnFromMatch is rebuilding assets.
    */
   public static boolean busy = false;
   public static Image courtImage;

   /**
    * Resets the per-tournament counters and flags, loads team images and switches the midlet to
    * the GAME screen. With resumeTournament set, it restores the checkpoint and jumps straight to
    * the ladder. Otherwise it shows the continue prompt if a saved run exists, or builds a fresh
    * board. busy stays true for the whole rebuild.
    */
   public static void startGame(boolean resumeTournament) {
      busy = true;
      LarryCanvas.pauseTicks = 1;
      // Drops any previous match scene so it cannot be painted behind this screen.
      LarryMiddlet.lCanvas.matchScreen = null;
      subScreenActive = false;
      GameAssets.loadTeamImages();
      LarryMiddlet.iCurScreen = LarryMiddlet.GAME;
      scrollFrom = 0;
      drawY = 0;
      slideIndex = 0;
      slideTargetY = 0;
      transitionPending = false;
      nextPending = false;
      actionPending = false;
      matchScore = 0;
      totalScore = 0;
      firstPick = -1;
      secondPick = -1;
      targetIndex = 0;
      if (resumeTournament) {
         GameAssets.logoLarry = null;
         screenState = 1;
         // The opponent list is rebuilt from cursorIndex after the checkpoint is restored, so it
         // matches the state the checkpoint leaves behind.
         GameFlow.restoreCheckpoint();
         fillOpponentSlots();
         showGameOver = false;
      } else {
         showGameOver = false;
         if (LarryMiddlet.HaveContinu) {
            // State -1 waits for a soft key: left sets pendingReset, which later runs initBoard,
            // and right returns to the menu.
            screenState = -1;
         } else {
            GameAssets.logoLarry = null;
            screenState = 0;
            initBoard();
         }
      }

      busy = false;
   }

   /**
    * Starts a new tournament. It locks every girl except slots 0 and 1, refills each girl's level
    * to its maximum, resets money, and recreates the carousel strip before dropping the menu
    * screen.
    */
   private static void initBoard() {
      busy = true;
      LarryCanvas.pauseTicks = 1;
      GameAssets.logoLarry = null;

      int i;
      for(i = 0; i < GameAssets.unlockFlags.length; ++i) {
         GameAssets.unlockFlags[i] = false;
      }

      totalScore = 0;
      GameAssets.unlockFlags[0] = true;
      GameAssets.unlockFlags[1] = true;

      // girlStats[i][4] is the maximum level; the shop compares girlLevels against it to decide
      // whether a massage is offered.
      for(i = 0; i < GameAssets.girlLevels.length; ++i) {
         GameAssets.girlLevels[i] = GameAssets.girlStats[i][4];
      }

      // 99999 is also the cap that state 2 enforces every frame.
      coins = LarryMiddlet.isInCheat ? 99999 : 2000;
      screenState = 0;

      // A failed createImage is ignored; renderCarousel checks for null, so the carousel strip
      // then simply stays unpainted.
      try {
         backBuffer = Image.createImage(158, 13);
         backBufferGraphics = backBuffer.getGraphics();
      } catch (Exception ignored) {
      }

      renderCarousel();
      // Short pause after the first paint of the strip, before the menu screen is released.
      LarryCanvas.sleepAndCount(200L);
      if (LarryMiddlet.lCanvas != null && LarryMiddlet.lCanvas.menuScreen != null) {
         LarryMiddlet.lCanvas.menuScreen = null;
      }

      System.gc();
      busy = false;
   }

   /**
    * Switches to the shop (state 2). It clears both picks, loads the frame, arrow and girl images,
    * and paints the four stat labels once into previewImage. renderScreen then draws that image
    * next to the live stat bars.
    */
   private static void buildPreview() {
      LarryCanvas.pauseTicks = 1;
      firstPick = -1;
      secondPick = -1;
      scrollFrom = 0;
      scrollDirection = 0;
      selectedSlot = 0;
      GameAssets.loadFrameAndArrows();
      GameAssets.loadGirlImages();
      screenState = 2;
      // Centres three girl widths plus a 10-pixel gap on the 128-pixel screen. Example: with girls
      // 30 wide, (128 - 100) / 2 = 14, and the strip clip in state 2 then runs from x 14 to x 114.
      previewX = (128 - (3 * GameAssets.girlImages[0].getWidth() + 10)) / 2;

      try {
         previewImage = Image.createImage(53, 36);
         // From here on, backBufferGraphics draws into previewImage rather than the carousel
         // strip.
         backBufferGraphics = previewImage.getGraphics();
      } catch (Exception ignored) {
      }

      backBufferGraphics.setColor(140, 162, 214);
      backBufferGraphics.fillRect(0, 0, previewImage.getWidth(), previewImage.getHeight());
      // The labels sit 9 pixels apart at y 0, 9, 18 and 27, inside the 36-pixel image; the stat
      // bars in renderScreen use the same 9-pixel row spacing.
      BitmapFont.drawText(0, 0, GameAssets.labelValues[19], backBufferGraphics, false, (byte)0, 1);
      BitmapFont.drawText(0, 9, GameAssets.labelValues[20], backBufferGraphics, false, (byte)0, 1);
      BitmapFont.drawText(0, 18, GameAssets.labelValues[21], backBufferGraphics, false, (byte)0, 1);
      BitmapFont.drawText(0, 27, GameAssets.labelValues[22], backBufferGraphics, false, (byte)0, 1);
   }

   /**
    * Leaves the tournament for the main menu. It restarts menu music if nothing is playing, frees
    * the game images and builds a new MenuScreen. Once a tournament has started (screenState is
    * neither -1 nor 0), it also marks that a continue is available.
    */
   public static void returnToMenu() {
      if (MidiPlayer.player == null || MidiPlayer.getPlayState() != 1) {
         LarryCanvas.playMusic(0);
      }

      subScreenActive = false;
      GameAssets.releaseLarryImages();
      GameAssets.releaseGameImages();
      GameAssets.loadBackgroundImage();
      LarryMiddlet.lCanvas.menuScreen = new MenuScreen();
      // States -1 and 0 mean no team has been confirmed yet, so nothing is saved and no continue
      // is enabled.
      if (screenState != -1 && screenState != 0) {
         // lastWinner 1 takes a checkpoint; any other value puts the menu cursor on item 1. Either
         // way lastWinner goes back to 1.
         if (lastWinner == 1) {
            GameFlow.takeCheckpoint();
         } else {
            MenuScreen.menuCursor = 1;
         }

         lastWinner = 1;
         LarryMiddlet.HaveContinu = true;
         LarryMiddlet.enablecontinu();
      }

      LarryMiddlet.iCurScreen = LarryMiddlet.MENU;
   }

   /**
    * Paints five team icons, 32 pixels apart, into the strip around cursorIndex. Adding 9 before
    * the modulo keeps indexes positive. Example: with cursorIndex 0, the icons are teams 7, 8, 0,
    * 1, 2 at x 9, 41, 73, 105, 137 (centre 158 / 2 - 6 = 73).
    */
   private static void renderCarousel() {
      if (backBuffer != null && backBufferGraphics != null) {
         backBufferGraphics.setClip(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
         backBufferGraphics.setColor(0x1D4EB2);
         backBufferGraphics.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
         GameAssets.drawTeamIcon((cursorIndex - 2 + 9) % 9, backBuffer.getWidth() / 2 - 6 - 64, 0, backBufferGraphics);
         GameAssets.drawTeamIcon((cursorIndex - 1 + 9) % 9, backBuffer.getWidth() / 2 - 6 - 32, 0, backBufferGraphics);
         GameAssets.drawTeamIcon((cursorIndex + 9) % 9, backBuffer.getWidth() / 2 - 6, 0, backBufferGraphics);
         GameAssets.drawTeamIcon((cursorIndex + 1 + 9) % 9, backBuffer.getWidth() / 2 - 6 + 32, 0, backBufferGraphics);
         GameAssets.drawTeamIcon((cursorIndex + 2 + 9) % 9, backBuffer.getWidth() / 2 - 6 + 64, 0, backBufferGraphics);
      }
   }

   // Fills the opponent slots with every team except the chosen one.
   private static void fillOpponentSlots() {
      // Records the confirmed team before the loop below leaves it out of the opponent list.
      playerTeam = cursorIndex;

      // Copies every team index except cursorIndex into the slot list, shifting later ones down by
      // one. Example: with 9 names and cursorIndex 3, opponentTeams becomes 0,1,2,4,5,6,7,8.
      for(int i = 0; i < GameAssets.cocktailNames.length - 1; ++i) {
         if (cursorIndex > i) {
            GameAssets.opponentTeams[i] = i;
         } else {
            GameAssets.opponentTeams[i] = i + 1;
         }
      }

   }

   /**
    * Called once per frame. It keeps the music going, advances the animation of the current state,
    * waits 80 ms, and repaints synchronously. It then performs the deferred work requested by the
    * pending flags in a fixed order: menu, next screen, match transition, action clear, and reset.
    */
   public static void updateFrame(LarryCanvas canvas) {
      // Music 0 is restarted whenever nothing is playing, except when MenuScreen.menuItemCount is
      // 6 or the screen is in state 3.
      if (MenuScreen.menuItemCount != 6 && screenState != 3 && (MidiPlayer.player == null || MidiPlayer.getPlayState() != 1)) {
         LarryCanvas.playMusic(0);
      }

      if (subScreenActive) {
         MenuScreen.updateSubMenu();
      } else {
         switch(screenState) {
         case 0:
            ++frameTick;
            if (frameTick % 4 == 0) {
               blinkOn = !blinkOn;
            }

            // A carousel step takes two frames: the first raises scrollOffset to 32, and the
            // second clears it, moves cursorIndex by one and repaints the strip. Example:
            // cursorIndex 0 becomes -1, the strip is drawn with teams 6 to 1, and the wrap below
            // then sets cursorIndex to 8.
            if (scrollDirection == 1) {
               if (scrollOffset < 32) {
                  scrollOffset += 32;
               } else {
                  scrollOffset = 0;
                  --cursorIndex;
                  renderCarousel();
                  scrollDirection = 0;
               }
            }

            if (scrollDirection == -1) {
               if (scrollOffset > -32) {
                  scrollOffset -= 32;
               } else {
                  scrollOffset = 0;
                  ++cursorIndex;
                  renderCarousel();
                  scrollDirection = 0;
               }
            }

            // Wraps only after renderCarousel, which already copes with -1 and 9 through its
            // modulo.
            if (cursorIndex < 0) {
               cursorIndex = 8;
            }

            if (cursorIndex > 8) {
               cursorIndex = 0;
            }
            break;
         case 1:
            ++animFrame;
            // Starts one rung of movement toward targetIndex when idle, saving the current offset
            // in scrollFrom. The blocks below finish that step in the same frame.
            if (slideIndex < targetIndex && scrollDirection == 0 && targetIndex <= 8) {
               scrollFrom = slideTargetY;
               scrollDirection = 1;
            } else if (slideIndex > targetIndex && scrollDirection == 0 && targetIndex >= 0) {
               scrollFrom = slideTargetY;
               scrollDirection = -1;
            } else if (targetIndex == 8) {
               slideIndex = 8;
            }

            if (scrollDirection == 1) {
               // Leaving rung 0 pauses 500 ms and does not change slideTargetY. Every later rung
               // adds 36. Example: slideIndex 2 with slideTargetY 36 becomes slideIndex 3 with
               // slideTargetY 72.
               if (slideIndex == 0) {
                  LarryCanvas.sleepAndCount(500L);
                  ++slideIndex;
                  scrollDirection = 0;
               } else {
                  scrollDirection = 0;
                  ++slideIndex;
                  slideTargetY = scrollFrom + 36;
               }
            }

            if (scrollDirection == -1) {
               // Mirror of the upward step: dropping from rung 1 to rung 0 pauses and keeps the
               // offset, and any other rung subtracts 36.
               if (slideIndex == 1) {
                  LarryCanvas.sleepAndCount(500L);
                  slideIndex = 0;
                  scrollDirection = 0;
               } else {
                  scrollDirection = 0;
                  --slideIndex;
                  slideTargetY = scrollFrom - 36;
               }
            }
            break;
         case 2:
            ++frameTick;
            if (frameTick % 4 == 0) {
               blinkOn = !blinkOn;
            }

            if (coins > 99999) {
               coins = 99999;
            }

            // A shop step moves the strip by one girl width plus 5 in one frame, then snaps back
            // to 0 and moves selectedSlot on the next frame. Example: with girls 30 wide, scrollX
            // goes 0 to -35, then returns to 0 while selectedSlot goes from 9 to 0.
            if (scrollDirection == 1) {
               if (scrollX > scrollFrom - (GameAssets.girlImages[0].getWidth() + 5)) {
                  scrollX -= GameAssets.girlImages[0].getWidth() + 5;
               } else {
                  scrollX = scrollFrom - (GameAssets.girlImages[0].getWidth() + 5);
                  scrollX = 0;
                  ++selectedSlot;
                  if (selectedSlot > 9) {
                     selectedSlot = 0;
                  }

                  scrollDirection = 0;
               }
            }

            // Reverse step; selectedSlot wraps from 0 to 9.
            if (scrollDirection == -1) {
               if (scrollX < scrollFrom + (GameAssets.girlImages[0].getWidth() + 5)) {
                  scrollX += GameAssets.girlImages[0].getWidth() + 5;
               } else {
                  scrollX = scrollFrom + (GameAssets.girlImages[0].getWidth() + 5);
                  --selectedSlot;
                  scrollX = 0;
                  if (selectedSlot < 0) {
                     selectedSlot = 9;
                  }

                  scrollDirection = 0;
               }
            }
         }
      }

      // The 80 ms sleep paces the frame, and serviceRepaints makes renderScreen finish before the
      // flags below change state or free images.
      LarryCanvas.sleepAndCount(80L);
      canvas.repaint();
      canvas.serviceRepaints();
      if (menuPending) {
         menuPending = false;
         returnToMenu();
      }

      // Before the last rung, a confirm opens the shop. On rung 8 it shows the results instead;
      // there nextPending stays set, so every later frame sets state 4 again until startGame
      // clears the flag.
      if (nextPending) {
         if (slideIndex < 8) {
            buildPreview();
            nextPending = false;
         } else {
            showGameOver = false;
            screenState = 4;
         }
      }

      // Frees nearly all front-end images before building the match scene. If GameScene.initDone
      // is already true, the flag stays set and this release sequence runs again on the next
      // frame.
      if (transitionPending) {
         Thread.yield();
         GameAssets.releaseSplashImage();
         GameAssets.releaseBarImages();
         GameAssets.releaseLarryImages();
         GameAssets.runGarbageCollection();
         GameAssets.releaseGameImages();
         GameAssets.releaseGirlImagesExcept(0);
         LarryMiddlet.lCanvas.menuScreen = null;
         GameAssets.fontArgent = null;
         GameAssets.spareImageG = null;
         GameAssets.spareImageF = null;
         System.gc();
         LarryCanvas.sleepAndCount(500L);
         if (!GameScene.initDone) {
            // If the court image fails to load, only a message is printed and courtImage keeps its
            // previous value; the match scene is still created.
            try {
               courtImage = Image.createImage("/image/new.png");
            } catch (Exception e) {
               System.out.println("Error in imgBuffer");
            }

            LarryMiddlet.lCanvas.matchScreen = new GameScene();
            transitionPending = false;
         }

         System.gc();
      }

      // Cleared one frame after being set, so it only suppresses shop keys until the next frame.
      if (actionPending) {
         actionPending = false;
      }

      // Runs the new-board setup chosen at the continue prompt; initBoard switches the screen to
      // state 0.
      if (pendingReset) {
         initBoard();
         pendingReset = false;
      }

   }

   /**
    * While the sub-menu is open it takes every key. Otherwise each state reacts to its own keys,
    * mostly by setting fields or pending flags that updateFrame acts on later.
    */
   public static void handleKey(int keyCode) {
      if (subScreenActive) {
         MenuScreen.handleSubMenuKey(keyCode);
      } else {
         switch(screenState) {
         case -1:
            if (keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
               pendingReset = true;
            } else if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
               menuPending = true;
            }
            break;
         case 0:
            if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
               menuPending = true;
            } else if ((keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) && scrollDirection == 0) {
               fillOpponentSlots();
               screenState = 1;
               LarryMiddlet.HaveContinu = true;
               GameFlow.takeCheckpoint();
            } else {
               // Left sets direction 1, which decrements cursorIndex in updateFrame; right sets
               // -1, which increments it.
               if ((keyCode == Canvas.KEY_NUM4 || keyCode == LarryMiddlet.KEY_JOY_LEFT) && scrollDirection == 0) {
                  scrollDirection = 1;
               }

               if ((keyCode == Canvas.KEY_NUM6 || keyCode == LarryMiddlet.KEY_JOY_RIGHT) && scrollDirection == 0) {
                  scrollDirection = -1;
               }
            }
            break;
         case 1:
            // Leaving and confirming both wait until the ladder has come to rest on targetIndex.
            if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT && slideIndex == targetIndex) {
               menuPending = true;
               MenuScreen.exitRequested = true;
            }

            if ((keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) && slideIndex == targetIndex) {
               nextPending = true;
            }

            // Cheat keys move the target rung. Up has no bound here, but updateFrame only slides
            // toward targets up to 8.
            if (LarryMiddlet.isInCheat) {
               if (keyCode == Canvas.KEY_NUM2) {
                  ++targetIndex;
               }

               if (keyCode == Canvas.KEY_NUM8 && targetIndex > 0) {
                  --targetIndex;
               }
            }
            break;
         case 2:
            if (!transitionPending && !actionPending) {
               if (keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
                  // With both picks set, the left soft key starts the match transition. Otherwise
                  // it puts the selected girl into the first empty pick, provided she is unlocked,
                  // has a level above 0 and is not already the other pick.
                  if (firstPick != -1 && secondPick != -1) {
                     transitionPending = true;
                  } else if (firstPick == -1 || secondPick == -1) {
                     if (firstPick == -1 && secondPick != selectedSlot && GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] > 0) {
                        firstPick = selectedSlot;
                     } else if (secondPick == -1 && firstPick != selectedSlot && GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] > 0) {
                        secondPick = selectedSlot;
                     }
                  }
               } else if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT) {
                  if (!GameAssets.unlockFlags[selectedSlot]) {
                     // Unlocking needs at least girlPrices[selectedSlot] coins and deducts
                     // them, except in cheat mode. Example: 2000 coins and a 1500 price leave 500.
                     if (GameAssets.girlPrices[selectedSlot] <= coins) {
                        GameAssets.unlockFlags[selectedSlot] = true;
                        if (!LarryMiddlet.isInCheat) {
                           coins -= GameAssets.girlPrices[selectedSlot];
                        }
                     }
                  } else if (GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] < GameAssets.girlStats[selectedSlot][4] && !GameAssets.girlMassaged[selectedSlot] || LarryMiddlet.isInCheat) {
                     actionPending = true;
                     if (!LarryMiddlet.isInCheat) {
                        GameAssets.girlMassaged[selectedSlot] = true;
                     }
                  }
               } else {
                  // Unlike state 0, left here sets -1, which lowers selectedSlot, and right sets
                  // 1, which raises it.
                  if ((keyCode == Canvas.KEY_NUM4 || keyCode == LarryMiddlet.KEY_JOY_LEFT) && scrollDirection == 0) {
                     scrollFrom = 0;
                     scrollDirection = -1;
                  }

                  if ((keyCode == Canvas.KEY_NUM6 || keyCode == LarryMiddlet.KEY_JOY_RIGHT) && scrollDirection == 0) {
                     scrollFrom = 0;
                     scrollDirection = 1;
                  }

                  // Toggles the first pick on the selected slot and takes it away from the second
                  // pick if it held the same slot. A locked or level-0 slot clears the first pick.
                  if (keyCode == Canvas.KEY_NUM1) {
                     if (GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] > 0) {
                        if (firstPick != selectedSlot) {
                           firstPick = selectedSlot;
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

                  // Same toggle for the second pick, clearing the first pick on a clash.
                  if (keyCode == Canvas.KEY_NUM2) {
                     if (GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] > 0) {
                        if (secondPick != selectedSlot) {
                           secondPick = selectedSlot;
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

                  // Unpicks the slot if it is already chosen; otherwise it fills the first empty
                  // pick. When both picks are full and differ from the slot, nothing changes.
                  if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5) {
                     if (GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] > 0) {
                        if (firstPick == selectedSlot) {
                           firstPick = -1;
                        } else if (secondPick == selectedSlot) {
                           secondPick = -1;
                        } else if (firstPick == -1 || secondPick == -1) {
                           if (firstPick == -1) {
                              firstPick = selectedSlot;
                           } else if (secondPick == -1 && firstPick != selectedSlot) {
                              secondPick = selectedSlot;
                           }
                        }
                     }
                  }
               }
            }
            break;
         case 3:
            // The sub-menu can open from the panel screen except during the yes/no overlay of
            // stage 5.
            if (keyCode == LarryMiddlet.KEY_RIGHT_SOFT && stage != 5) {
               subScreenActive = true;
            }

            // A direction is accepted once per choice, only in stage 1 and while menuCounter is
            // below unlockFlags.length. The option numbers match the arrows renderScreen draws: 0
            // left, 1 top, 2 right, 3 bottom.
            if (menuCounter < unlockFlags.length && stage == 1 && chosenOption == -1) {
               if (Canvas.KEY_NUM2 == keyCode || LarryMiddlet.KEY_JOY_UP == keyCode) {
                  chosenOption = 1;
               }

               if (Canvas.KEY_NUM6 == keyCode || LarryMiddlet.KEY_JOY_RIGHT == keyCode) {
                  chosenOption = 2;
               }

               if (Canvas.KEY_NUM8 == keyCode || LarryMiddlet.KEY_JOY_DOWN == keyCode) {
                  chosenOption = 3;
               }

               if (Canvas.KEY_NUM4 == keyCode || LarryMiddlet.KEY_JOY_LEFT == keyCode) {
                  chosenOption = 0;
               }
            }
            break;
         case 4:
            if (keyCode == LarryMiddlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == LarryMiddlet.KEY_LEFT_SOFT) {
               menuPending = true;
            }

            // Any key on the results screen resets the target rung, whether or not it also returns
            // to the menu.
            targetIndex = 0;
         }
      }

   }

   /**
    * Draws the current state from the shared fields. States 1 and 3 hand the bottom of the screen
    * to the sub-menu while it is open, and state 2 returns straight after drawing its soft-key
    * labels.
    */
   public static void renderScreen(Graphics graphics) {
      int row;
      switch(screenState) {
      case -1:
         BitmapFont.resetClip(graphics);
         GameAssets.drawSkyBackground(graphics);
         graphics.drawImage(GameAssets.frameImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
         graphics.setColor(29, 78, 178);
         graphics.fillRect(11, 59, 106, 43);
         BitmapFont.drawText(64, 63, GameAssets.labelValues[51], graphics, true, (byte)4, 1);
         BitmapFont.drawTextAligned(GameAssets.labelValues[12], (byte)0, graphics);
         BitmapFont.drawTextAligned(GameAssets.labelValues[13], (byte)1, graphics);
         break;
      // Draws three live icons straight onto the screen rather than using the strip. Their x comes
      // from the strip width: with 158, the centre icon is at 158 / 2 - 6 - 15 = 58, and the
      // neighbours at 26 and 90.
      case 0:
         GameAssets.drawSkyBackground(graphics);
         GameAssets.drawShortFrame(27, graphics);
         graphics.setColor(29, 78, 178);
         graphics.fillRect(3, 97, 122, 15);
         graphics.fillRect(7, 37, 114, 53);
         BitmapFont.drawText(64, 37, GameAssets.labelValues[65], graphics, true, (byte)4, 1);
         // The team name and arrow buttons appear only while the carousel is idle.
         if (scrollDirection == 0) {
            BitmapFont.drawText(64, 97, GameAssets.cocktailNames[cursorIndex], graphics, true, (byte)1, 0);
         }

         graphics.setClip(7, 37, 114, 53);
         if (backBuffer != null && graphics != null) {
            GameAssets.drawTeamIcon((cursorIndex - 1 + 9) % 9, backBuffer.getWidth() / 2 - 6 - 32 - 15, 58, graphics);
            GameAssets.drawTeamIcon((cursorIndex + 9) % 9, backBuffer.getWidth() / 2 - 6 - 15, 58, graphics);
            GameAssets.drawTeamIcon((cursorIndex + 1 + 9) % 9, backBuffer.getWidth() / 2 - 6 + 32 - 15, 58, graphics);
         }

         if (scrollDirection == 0) {
            GameAssets.drawArrowButton(49, 59, 0, blinkOn, graphics);
            GameAssets.drawArrowButton(72, 59, 2, blinkOn, graphics);
         }

         BitmapFont.resetClip(graphics);
         BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte)0, graphics);
         BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte)1, graphics);
         break;
      case 1:
         GameAssets.drawSkyBackground(graphics);

         // Eight opponent rungs stacked 36 pixels apart, moving up with the row number. Example:
         // with slideTargetY 72, row 3 sits at y 67 + 72 - 108 = 31. Rows at or below slideIndex -
         // 2 are skipped.
         for(row = 0; row < 8; ++row) {
            if (row > slideIndex - 2) {
               graphics.setClip(0, 0, 128, 145);
               drawY = 67 + slideTargetY - 36 * row;
               graphics.drawImage(GameAssets.barreTeam, 0, drawY, 0);
               // Name right-aligned to end at x 110, with the team icon just to its right at x
               // 112.
               BitmapFont.drawText(110 - BitmapFont.textWidth(GameAssets.cocktailNames[GameAssets.opponentTeams[row]], (byte)1), drawY + 9, GameAssets.cocktailNames[GameAssets.opponentTeams[row]], graphics, false, (byte)3, 0);
               GameAssets.drawTeamIcon(GameAssets.opponentTeams[row], 112, drawY + 10, graphics);
               BitmapFont.resetClip(graphics);
               BitmapFont.drawText(84 - BitmapFont.textWidth(GameAssets.labelValues[68], (byte)0), drawY + 21, GameAssets.labelValues[68], graphics, false, (byte)0, 1);

               // Draws opponentLevels[row] stars, laid right to left 9 pixels apart from x = 75.
               for(int star = 0; star < GameAssets.opponentLevels[row]; ++star) {
                  graphics.drawImage(GameAssets.starImage, 75 - 9 * star, drawY + 30, 0);
               }

               // The animated balloon marks the current rung when idle; on rung 0 it uses a fixed
               // y of 105 instead of following the row.
               if (slideIndex == row && scrollDirection == 0) {
                  if (slideIndex == 0) {
                     GameAssets.drawBallon(animFrame % 5, 9, 105, graphics);
                  } else {
                     GameAssets.drawBallon(animFrame % 5, 9, drawY + 38, graphics);
                  }
               }
            }
         }

         BitmapFont.resetClip(graphics);
         // drawY now holds row 7's position (row 7 is always drawn while slideIndex is at most 8),
         // so the trophy panel sits above the top rung and scrolls with the ladder.
         graphics.drawImage(GameAssets.frameImage, 64, drawY, Graphics.HCENTER | Graphics.BOTTOM);
         graphics.setColor(29, 78, 178);
         graphics.fillRect(6, drawY - 31, 116, 21);
         graphics.drawImage(GameAssets.coupeImage, 64, drawY - 31, Graphics.HCENTER | Graphics.VCENTER);
         graphics.drawImage(GameAssets.starImage, 6, drawY - 31 - GameAssets.starImage.getHeight(), 0);
         graphics.drawImage(GameAssets.starImage, 122, drawY - 31 - GameAssets.starImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
         graphics.drawImage(GameAssets.starImage, 6, drawY - 31, 0);
         graphics.drawImage(GameAssets.starImage, 122, drawY - 31, Graphics.TOP | Graphics.RIGHT);
         graphics.drawImage(GameAssets.starImage, 6, drawY - 31 + GameAssets.starImage.getHeight(), 0);
         graphics.drawImage(GameAssets.starImage, 122, drawY - 31 + GameAssets.starImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
         BitmapFont.drawText(64, drawY - 9 - 3, GameAssets.labelValues[27], graphics, true, (byte)0, 0);
         BitmapFont.drawText(64, drawY - 63, "CANCUN TROPHY", graphics, true, (byte)3, 0);
         BitmapFont.resetClip(graphics);
         if (subScreenActive) {
            BitmapFont.resetClip(graphics);
            MenuScreen.paintSubMenu(graphics);
            return;
         }

         BitmapFont.drawTextAligned(GameAssets.labelValues[25], (byte)0, graphics);
         BitmapFont.drawTextAligned(GameAssets.labelValues[18], (byte)1, graphics);
         break;
      case 2:
         GameAssets.drawSkyBackground(graphics);
         // The four nested fills below give the strip a border one pixel wide in each colour:
         // heights 41, 39, 37 and 35.
         graphics.drawImage(GameAssets.frameImage, 64, 21, Graphics.HCENTER | Graphics.BOTTOM);
         graphics.drawImage(GameAssets.frameImage, 128, 152, Graphics.HCENTER | Graphics.BOTTOM);
         graphics.setColor(238, 239, 241);
         graphics.fillRect(0, 39, 128, 41);
         graphics.setColor(29, 78, 178);
         graphics.fillRect(0, 40, 128, 39);
         graphics.setColor(0, 30, 89);
         graphics.fillRect(0, 41, 128, 37);
         graphics.setColor(136, 162, 213);
         graphics.fillRect(0, 42, 128, 35);
         // Clips the scrolling strip to the width centred by previewX.
         graphics.setClip(previewX, 47, 128 - previewX * 2, 25);
         // When girlImages[1] is absent, every unlocked slot is drawn with girlImages[0]. In both
         // branches, slot selectedSlot + k goes at x 64 + scrollX + (k - 1) * step. Example: with
         // step 35, slots -2..+3 land at -41, -6, 29, 64, 99, 134, so the selected girl sits left
         // of centre.
         if (GameAssets.girlImages[1] != null) {
            if (GameAssets.unlockFlags[(selectedSlot - 2 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[(selectedSlot - 2 + 10) % 10], 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 3, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 3, 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot - 1 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[(selectedSlot - 1 + 10) % 10], 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot + 1 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[(selectedSlot + 1 + 10) % 10], 64 + scrollX, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX, 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot + 2 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[(selectedSlot + 2 + 10) % 10], 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot + 3 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[(selectedSlot + 3 + 10) % 10], 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            }
         } else if (GameAssets.girlImages[1] == null) {
            if (GameAssets.unlockFlags[(selectedSlot - 2 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[0], 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 3, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 3, 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot - 1 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[0], 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot + 1 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[0], 64 + scrollX, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX, 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot + 2 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[0], 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (GameAssets.unlockFlags[(selectedSlot + 3 + 10) % 10]) {
               graphics.drawImage(GameAssets.girlImages[0], 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlxImage, 64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5) * 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            }
         }

         // The clip is lifted only when idle, so the selected girl is drawn unclipped at rest but
         // stays inside the strip while it scrolls.
         if (scrollDirection == 0) {
            BitmapFont.resetClip(graphics);
         }

         if (GameAssets.unlockFlags[(selectedSlot + 0 + 10) % 10]) {
            if (GameAssets.girlImages[1] != null) {
               graphics.drawImage(GameAssets.girlImages[(selectedSlot + 0 + 10) % 10], 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               graphics.drawImage(GameAssets.girlImages[0], 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            }
         } else {
            graphics.drawImage(GameAssets.girlxImage, 64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5), 60, Graphics.HCENTER | Graphics.VCENTER);
            // A locked selected slot shows its unlock price, girlPrices[selectedSlot], only
            // while idle.
            if (scrollDirection == 0) {
               if (GameAssets.dollarImage != null) {
                  graphics.drawImage(GameAssets.dollarImage, 64 - (GameAssets.girlImages[0].getWidth() + 5), 80 - (20 - GameAssets.girlImages[0].getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
               }

               BitmapFont.drawNumber(54 - (GameAssets.girlImages[0].getWidth() + 5), 80 - (20 - GameAssets.girlImages[0].getHeight() / 2) - 0, GameAssets.girlPrices[selectedSlot], graphics);
            }
         }

         // Pick numbers appear only over the selected slot and the two slots to its right, at y 47
         // above the faces.
         BitmapFont.resetClip(graphics);
         if ((selectedSlot + 2 + 10) % 10 == secondPick) {
            BitmapFont.drawText(64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5), 47, "2", graphics, false, (byte)3, 0);
         }

         if ((selectedSlot + 1 + 10) % 10 == secondPick) {
            BitmapFont.drawText(64 + scrollX, 47, "2", graphics, false, (byte)3, 0);
         }

         if ((selectedSlot + 2 + 10) % 10 == firstPick) {
            BitmapFont.drawText(64 + scrollX + (GameAssets.girlImages[0].getWidth() + 5), 47, "1", graphics, false, (byte)3, 0);
         }

         if ((selectedSlot + 1 + 10) % 10 == firstPick) {
            BitmapFont.drawText(64 + scrollX, 47, "1", graphics, false, (byte)3, 0);
         }

         if ((selectedSlot + 0 + 10) % 10 == firstPick) {
            BitmapFont.drawText(64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5), 47, "1", graphics, false, (byte)3, 0);
         }

         if ((selectedSlot + 0 + 10) % 10 == secondPick) {
            BitmapFont.drawText(64 + scrollX - (GameAssets.girlImages[0].getWidth() + 5), 47, "2", graphics, false, (byte)3, 0);
         }

         GameAssets.drawArrowButton(0, 51, 0, blinkOn, graphics);
         GameAssets.drawArrowButton(120, 51, 2, blinkOn, graphics);
         BitmapFont.resetClip(graphics);
         // Bottom-aligned at y 142, so the label image spans y 106 to 142 beside the bars.
         graphics.drawImage(previewImage, 96, 142, Graphics.HCENTER | Graphics.BOTTOM);

         // Stat bars of the selected girl, one row per stat
         for(int bar = 0; bar < 5; ++bar) {
            for(int stat = 0; stat < 5; ++stat) {
               if (stat != 4) {
                  if (GameAssets.girlStats[selectedSlot][stat] > bar) {
                     graphics.setColor(255, 255, 255);
                  } else {
                     graphics.setColor(0);
                  }

                  graphics.fillRect(108 + bar * 3, 143 - previewImage.getHeight() + 2 + stat * 9, 2, 6);
               }
            }
         }

         BitmapFont.drawText(75, 94, GameAssets.girlNames[selectedSlot], graphics, false, (byte)3, 0);
         if (GameAssets.dollarImage != null) {
            graphics.drawImage(GameAssets.dollarImage, 64, 0, Graphics.HCENTER | Graphics.TOP);
         }

         // Current money is shown at the top, under the dollar image.
         BitmapFont.drawNumber(54, 11, coins, graphics);
         BitmapFont.resetClip(graphics);
         if (GameAssets.larryChoiceImage != null) {
            graphics.drawImage(GameAssets.larryChoiceImage, 0, 160, Graphics.BOTTOM | Graphics.LEFT);
         }

         // The soft-key labels follow the key handler rules: the left key confirms when both picks
         // are set and picks when the girl is selectable; the right key buys when affordable and
         // massages under the same conditions, without the cheat-mode case.
         if (firstPick != -1 && secondPick != -1) {
            BitmapFont.drawTextAligned(GameAssets.labelValues[25], (byte)0, graphics);
         } else if (GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] > 0) {
            BitmapFont.drawTextAligned(GameAssets.labelValues[16], (byte)0, graphics);
         }

         if (!GameAssets.unlockFlags[selectedSlot] && GameAssets.girlPrices[selectedSlot] <= coins) {
            BitmapFont.drawTextAligned(GameAssets.labelValues[24], (byte)1, graphics);
         } else if (GameAssets.unlockFlags[selectedSlot] && GameAssets.girlLevels[selectedSlot] < GameAssets.girlStats[selectedSlot][4] && !GameAssets.girlMassaged[selectedSlot]) {
            BitmapFont.drawTextAligned(GameAssets.labelValues[26], (byte)1, graphics);
         }

         return;
      case 3:
         graphics.setColor(251, 228, 98);
         graphics.fillRect(0, 0, 128, 160);
         // Two halves of the panel are mirrored about x 64 with RIGHT and LEFT anchors; the cards
         // below use the same scheme, taking offset and y from pairTable[sideIndex][pair].
         graphics.drawImage(GameAssets.panelImages[0], 64, 0, Graphics.TOP | Graphics.RIGHT);
         graphics.drawImage(GameAssets.panelImages[1], 64, 0, Graphics.TOP | Graphics.LEFT);
         if (leftPanelShown || rightPanelShown) {
            // With both panels shown, selectedOption 1 shows pair 0 and any other value shows pair
            // 1. With one panel shown, sideIndex 0 draws pair 1's card at the centre line, and
            // other sides draw pair 0 at its offset.
            if (leftPanelShown && rightPanelShown) {
               if (selectedOption == 1) {
                  graphics.drawImage(GameAssets.cardImages[0], 64 - LevelData.pairTable[sideIndex][0][0], LevelData.pairTable[sideIndex][0][1], Graphics.TOP | Graphics.RIGHT);
                  graphics.drawImage(GameAssets.cardImages[1], 64 + LevelData.pairTable[sideIndex][0][0], LevelData.pairTable[sideIndex][0][1], Graphics.TOP | Graphics.LEFT);
               } else {
                  graphics.drawImage(GameAssets.cardImages[2], 64 - LevelData.pairTable[sideIndex][1][0], LevelData.pairTable[sideIndex][1][1], Graphics.TOP | Graphics.RIGHT);
                  graphics.drawImage(GameAssets.cardImages[3], 64 + LevelData.pairTable[sideIndex][1][0], LevelData.pairTable[sideIndex][1][1], Graphics.TOP | Graphics.LEFT);
               }
            } else {
               if (leftPanelShown) {
                  if (sideIndex == 0) {
                     graphics.drawImage(GameAssets.cardImages[2], 64, LevelData.pairTable[sideIndex][1][1], Graphics.TOP | Graphics.RIGHT);
                  } else {
                     graphics.drawImage(GameAssets.cardImages[0], 64 - LevelData.pairTable[sideIndex][0][0], LevelData.pairTable[sideIndex][0][1], Graphics.TOP | Graphics.RIGHT);
                  }
               }

               if (rightPanelShown) {
                  if (sideIndex == 0) {
                     graphics.drawImage(GameAssets.cardImages[3], 64, LevelData.pairTable[sideIndex][1][1], Graphics.TOP | Graphics.LEFT);
                  } else {
                     graphics.drawImage(GameAssets.cardImages[1], 64 + LevelData.pairTable[sideIndex][0][0], LevelData.pairTable[sideIndex][0][1], Graphics.TOP | Graphics.LEFT);
                  }
               }
            }
         }

         GameAssets.drawBar(true, leftPanelShown, leftPanelX - 39, leftPanelY, graphics);
         GameAssets.drawBar(false, rightPanelShown, rightPanelX - 29, rightPanelY, graphics);
         BitmapFont.resetClip(graphics);
         graphics.setColor(136, 162, 213);
         graphics.fillRect(32, 3, 64, GameAssets.spareImageV.getHeight() + GameAssets.spareImageV.getHeight() / 2);
         // Level meter: spareImageV is clipped to the width for the girl's maximum level, then
         // spareImageW over it to the width for her current level, so the second image covers the
         // bar up to the current level.
         graphics.setClip(35, 6, LevelData.levelStarts[GameAssets.girlStats[selectedSlot][4]], 20);
         graphics.drawImage(GameAssets.spareImageV, 35, 6, 0);
         graphics.setClip(35, 6, LevelData.levelStarts[GameAssets.girlLevels[selectedSlot]], 20);
         graphics.drawImage(GameAssets.spareImageW, 35, 6, 0);
         BitmapFont.resetClip(graphics);
         graphics.setColor(255, 255, 255);
         // Side boxes are half the space left beside spareImageU. Example: with a width of 64,
         // each box is 32 wide in blue, over a white fill one pixel larger that forms a border.
         graphics.fillRect(0, 0, (128 - GameAssets.spareImageU.getWidth()) / 2 + 1, 41);
         graphics.fillRect(128 - (128 - GameAssets.spareImageU.getWidth()) / 2 - 1, 0, (128 - GameAssets.spareImageU.getWidth()) / 2, 41);
         graphics.setColor(29, 78, 178);
         graphics.fillRect(0, 0, (128 - GameAssets.spareImageU.getWidth()) / 2, 40);
         graphics.fillRect(128 - (128 - GameAssets.spareImageU.getWidth()) / 2, 0, (128 - GameAssets.spareImageU.getWidth()) / 2, 40);
         graphics.setClip(0, 0, (128 - GameAssets.spareImageU.getWidth()) / 2, 40);
         graphics.drawImage(GameAssets.girlImages[selectedSlot], 0, 0, 0);
         graphics.setClip(128 - (128 - GameAssets.spareImageU.getWidth()) / 2, 0, (128 - GameAssets.spareImageU.getWidth()) / 2, 40);
         graphics.drawImage(GameAssets.spareImageZ, 138, -5, Graphics.TOP | Graphics.RIGHT);
         // All four arrows are drawn plain first, then the one for selectedOption is redrawn
         // highlighted unless input is locked.
         GameAssets.drawArrowWithOffset(54, 30, 1, false, false, graphics);
         GameAssets.drawArrowWithOffset(54, 130, 3, false, false, graphics);
         GameAssets.drawArrowWithOffset(5, 80, 0, false, false, graphics);
         GameAssets.drawArrowWithOffset(107, 80, 2, false, false, graphics);
         if (!inputLocked) {
            switch(selectedOption) {
            case 0:
               GameAssets.drawArrowWithOffset(5, 80, 0, true, highlightA, graphics);
               break;
            case 1:
               GameAssets.drawArrowWithOffset(54, 30, 1, true, highlightA, graphics);
               break;
            case 2:
               GameAssets.drawArrowWithOffset(107, 80, 2, true, highlightA, graphics);
               break;
            case 3:
               GameAssets.drawArrowWithOffset(54, 130, 3, true, highlightA, graphics);
            }
         }

         // Stage 5 overlays a framed message chosen by showYes.
         if (stage == 5) {
            BitmapFont.resetClip(graphics);
            graphics.drawImage(GameAssets.frameImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
            if (showYes) {
               BitmapFont.drawText(64, 64, GameAssets.labelValues[46], graphics, true, (byte)1, 0);
            } else {
               BitmapFont.drawText(64, 64, GameAssets.labelValues[47], graphics, true, (byte)1, 0);
            }
         }

         // The right soft label is drawn before the sub-menu check, so it is present whether or
         // not the sub-menu then covers the screen.
         BitmapFont.drawTextAligned(GameAssets.labelValues[48], (byte)1, graphics);
         if (subScreenActive) {
            BitmapFont.resetClip(graphics);
            MenuScreen.paintSubMenu(graphics);
            return;
         }

         BitmapFont.resetClip(graphics);
         BitmapFont.drawTextAligned(GameAssets.labelValues[48], (byte)1, graphics);
         break;
      // Results: header, total score and a rank text chosen from the score thresholds.
      case 4:
         GameAssets.drawSkyBackground(graphics);
         graphics.setColor(238, 239, 241);
         graphics.fillRect(0, 17, 128, 35);
         graphics.setColor(29, 78, 178);
         graphics.fillRect(0, 18, 128, 33);
         graphics.setColor(0, 30, 89);
         graphics.fillRect(0, 19, 128, 31);
         graphics.setColor(136, 162, 213);
         graphics.fillRect(0, 20, 128, 29);
         graphics.drawImage(GameAssets.frameImage, 64, 100, Graphics.HCENTER | Graphics.VCENTER);
         if (!showGameOver) {
            BitmapFont.drawText(64, 26, GameAssets.labelValues[29], graphics, true, (byte)3, 0);
         } else {
            BitmapFont.drawText(64, 26, GameAssets.labelValues[49], graphics, true, (byte)3, 0);
         }

         BitmapFont.drawText(64, 70, GameAssets.labelValues[67], graphics, true, (byte)1, 0);
         BitmapFont.drawText(64, 85, totalScore + "", graphics, true, (byte)1, 0);
         BitmapFont.drawText(64, 100, GameAssets.labelValues[53], graphics, true, (byte)1, 0);
         // The rank text follows totalScore: below scoreThresholds[1] gives label 54, and each
         // further threshold moves one label up to 57. From scoreThresholds[4] on gives label 58.
         if (totalScore < GameAssets.scoreThresholds[1]) {
            BitmapFont.drawText(64, 115, GameAssets.labelValues[54], graphics, true, (byte)1, 0);
         } else if (totalScore < GameAssets.scoreThresholds[2]) {
            BitmapFont.drawText(64, 115, GameAssets.labelValues[55], graphics, true, (byte)1, 0);
         } else if (totalScore < GameAssets.scoreThresholds[3]) {
            BitmapFont.drawText(64, 115, GameAssets.labelValues[56], graphics, true, (byte)1, 0);
         } else if (totalScore < GameAssets.scoreThresholds[4]) {
            BitmapFont.drawText(64, 115, GameAssets.labelValues[57], graphics, true, (byte)1, 0);
         } else if (totalScore >= GameAssets.scoreThresholds[4]) {
            BitmapFont.drawText(64, 115, GameAssets.labelValues[58], graphics, true, (byte)1, 0);
         }

         BitmapFont.drawTextAligned(GameAssets.labelValues[25], (byte)0, graphics);
      }

   }

   // Reloads the tournament screen after a match, showing progress while loading.
   public static void returnFromMatch() {
      // Tears down the match and reloads the tournament images, repainting between loads so the
      // progress value climbs by 5, 20, 20 and 20 to 65 before being set to -1. It then returns to
      // the ladder, or to the results on a loss, and advances the target rung.
      busy = true;
      LarryCanvas.pauseTicks = 1;
      // The winner is read before matchScreen is set to null below; that order is required,
      // because afterwards the match object is gone.
      if (!LarryMiddlet.isInCheat) {
         // In cheat mode, lastWinner keeps its value instead of taking the match winner.
         lastWinner = LarryMiddlet.lCanvas.matchScreen.winner;
      }

      GameAssets.loadProgress += 5;
      LarryMiddlet.lCanvas.repaint();
      LarryMiddlet.lCanvas.serviceRepaints();
      LarryMiddlet.lCanvas.matchScreen = null;
      GameAssets.releaseGameImages();
      GameAssets.loadProgress += 20;
      LarryMiddlet.lCanvas.repaint();
      LarryMiddlet.lCanvas.serviceRepaints();
      GameAssets.loadTeamImages();
      GameAssets.loadProgress += 20;
      LarryMiddlet.lCanvas.repaint();
      LarryMiddlet.lCanvas.serviceRepaints();
      GameAssets.loadBackgroundImage();
      GameAssets.loadProgress += 20;
      LarryMiddlet.lCanvas.repaint();
      LarryMiddlet.lCanvas.serviceRepaints();
      GameAssets.loadGirlImages();
      GameAssets.loadProgress = -1;
      LarryMiddlet.iCurScreen = LarryMiddlet.GAME;
      screenState = 1;
      // Stops whatever is playing; nothing is playing after that, so the check below always
      // restarts music 0.
      if (MidiPlayer.getPlayState() == 1) {
         MidiPlayer.stop();
      }

      // lastWinner 2 goes to the results screen with the GAME OVER header (label 49) instead of
      // the ladder.
      if (lastWinner == 2) {
         showGameOver = true;
         screenState = 4;
      }

      if (MidiPlayer.player == null || MidiPlayer.getPlayState() != 1) {
         LarryCanvas.playMusic(0);
      }

      // Raising the target starts the one-rung ladder slide on the next state-1 frame. Example:
      // target 2 with slideIndex 2 becomes target 3, and updateFrame then steps slideIndex to 3.
      ++targetIndex;
      subScreenActive = false;
      System.gc();
      busy = false;
   }
}
