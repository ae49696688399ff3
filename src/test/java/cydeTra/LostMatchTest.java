/*
 * Plays the first match without cheats using KEY_5 until it is lost, then reboots and reads the
 * high score screen and the CONTINUE state.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameScreen;

/** A lost match ends the tournament; the high score and the last checkpoint outlive a restart. */
public class LostMatchTest {

	@Test
	public void lossShowsGameOverAndContinueAfterRestartResumesBeforeIt() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(false);
		phone.startMatch();
		phone.playMatch(Phone.KEY_5);
		// screenState 4 with showGameOver set is the game-over screen.
		assertEquals(4, GameScreen.screenState);
		assertTrue(GameScreen.showGameOver);
		// The loss still leaves 2250 coins, 250 more than the 2000 a fresh game holds.
		assertEquals(2250, GameScreen.coins);
		int best = GameScreen.highScore;
		assertTrue(best > 0);
		phone.pressUntil(Phone.KEY_5, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		phone.quit();

		Phone again = Phone.reboot(phone);
		again.toSplash(false);
		again.select(17);
		again.waitFor("HIGH SCORE", () -> again.intOf("unnamed.MenuScreen", "menuScreen") == 25, 3000);
		// The best score from before the reboot is shown on HIGH SCORE, screen 25.
		assertEquals(best, again.intOf("unnamed.GameScreen", "highScore"));
		again.pressUntil(Phone.RIGHT_SOFT, "the carousel", () -> again.intOf("unnamed.MenuScreen", "menuScreen") == 20);
		again.select(6);
		again.waitFor("the ladder", () -> again.intOf("unnamed.GameScreen", "screenState") == 1
				&& again.intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.GAME, 5000);
		// CONTINUE restores row 0, 2000 coins and no score, the state from before the lost match
		// rather than the 2250 coins after it.
		assertEquals(0, again.intOf("unnamed.GameScreen", "targetIndex"));
		assertEquals(2000, again.intOf("unnamed.GameScreen", "coins"));
		assertEquals(0, again.intOf("unnamed.GameScreen", "totalScore"));
	}
}
