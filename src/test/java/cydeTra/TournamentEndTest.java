/*
 * With the cheat code on, seven presses of 2 move the ladder target to row 7. Winning that match
 * with STAR moves it to row 8. Pressing 5 there shows the end of the tournament without game over,
 * and the high score equals the total score.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.GameScreen;

public class TournamentEndTest {

	@Test
	public void winningTheEighthRowShowsTheEndOfTheTournament() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(true);
		// press is bypassed below, so this wait for the game to take keys stands in for the one
		// press would make.
		phone.waitFor("the game to take keys", () -> !GameScreen.busy, 10000);
		// 5 waits for the ladder to settle: the keys go in at once, so it has seven rows to slide
		for (int key : new int[] { Phone.KEY_2, Phone.KEY_2, Phone.KEY_2, Phone.KEY_2, Phone.KEY_2, Phone.KEY_2,
				Phone.KEY_2, Phone.KEY_5 }) {
			LarryMiddlet.lCanvas.keyPressed(key);
		}
		// The target is set as soon as the keys arrive, while the visible slide still lags behind.
		assertEquals(7, GameScreen.targetIndex);
		phone.waitFor("the ladder to settle", () -> GameScreen.slideIndex == 7, 10000);
		assertFalse(GameScreen.nextPending);
		assertEquals(1, GameScreen.screenState);
		phone.startMatch();
		phone.playMatch(Phone.STAR);
		assertEquals(8, GameScreen.targetIndex);
		phone.waitFor("the last row", () -> GameScreen.slideIndex == 8, 10000);
		phone.pressUntil(Phone.KEY_5, "the end of the tournament", () -> GameScreen.screenState == 4);
		assertFalse(GameScreen.showGameOver);
		assertEquals("END OF TOURNAMENT", GameAssets.labelValues[29]);
		// The tournament's total score must already be stored as the high score.
		assertEquals(GameScreen.totalScore, GameScreen.highScore);
		phone.pressUntil(Phone.KEY_5, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
	}
}
