/*
 * Wins the first match with STAR, leaves the ladder for the menu, reboots and picks CONTINUE, then
 * checks that the ladder row, coins, total score and an unlock flag all come back as they were
 * when the game was left.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.GameScreen;

public class ContinueTest {

	@Test
	public void continueAfterRestartResumesAtTheNextRowWithTheCoinsAndGirls() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(true);
		phone.startMatch();
		phone.playMatch(Phone.STAR);
		phone.waitFor("the ladder one row up", () -> GameScreen.slideIndex == 1, 5000);
		// the code only shortened the match: a player without it saves on exit
		LarryMiddlet.isInCheat = false;
		// Flag 5 is set only after the win, so the last assertion passes only if the state kept
		// for CONTINUE is taken after this point.
		GameAssets.unlockFlags[5] = true;
		int coins = GameScreen.coins, score = GameScreen.totalScore;
		phone.pressUntil(Phone.RIGHT_SOFT, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		phone.quit();

		Phone again = Phone.reboot(phone);
		again.toSplash(false);
		// After the reboot, item 1 of the menu must be 6, the item selected next to continue.
		assertEquals(6, ((int[]) again.get("unnamed.MenuScreen", "menuItems"))[1]);
		again.select(6);
		again.waitFor("the ladder", () -> again.intOf("unnamed.GameScreen", "screenState") == 1
				&& again.intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.GAME, 5000);
		// Row 1 is the row above the match just won, not the starting row 0.
		assertEquals(1, again.intOf("unnamed.GameScreen", "targetIndex"));
		assertEquals(coins, again.intOf("unnamed.GameScreen", "coins"));
		assertEquals(score, again.intOf("unnamed.GameScreen", "totalScore"));
		assertTrue(((boolean[]) again.get("unnamed.GameAssets", "unlockFlags"))[5]);
		// Continuing replays the slide to row 1 seen after the win.
		again.waitFor("the ladder one row up", () -> again.intOf("unnamed.GameScreen", "slideIndex") == 1, 5000);
	}
}
