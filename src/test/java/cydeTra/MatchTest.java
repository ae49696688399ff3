/*
 * Wins a match with STAR, checking the points and sets along the way, then the prize coins, a
 * positive total score and the move to ladder row 1.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.GameScene;
import unnamed.GameScreen;

public class MatchTest {

	@Test
	public void twoSetsOfSevenWinTheMatchAndThePrizeAndLeadOneRowUp() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(true);
		phone.startMatch();
		GameScene scene = LarryMiddlet.lCanvas.matchScreen;
		// Presses wait until the left and top players have walked in below posX 200.
		phone.waitFor("the players walking in", () -> scene.leftBumper.posX < 200 && scene.topBumper.posX < 200, 15000);
		// Six points into the first set, no set is won yet.
		phone.play(Phone.STAR, () -> (Integer) Phone.member(scene, "playerPoints") == 6);
		assertEquals(0, (int) (Integer) Phone.member(scene, "playerSets"));
		assertNotNull("three points in a row show the interlude", scene.introImage);
		phone.play(Phone.STAR, () -> (Integer) Phone.member(scene, "playerSets") == 1);
		// Winning the set resets playerPoints to 0.
		assertEquals(0, (int) (Integer) Phone.member(scene, "playerPoints"));
		// Phase 20 is reached with the player two sets to none ahead.
		phone.play(Phone.STAR, () -> (Byte) Phone.member(scene, "phase") == 20);
		assertEquals(2, (int) (Integer) Phone.member(scene, "playerSets"));
		assertEquals(0, (int) (Integer) Phone.member(scene, "opponentSets"));
		int coins = GameScreen.coins;
		phone.playMatch(Phone.STAR);
		assertEquals(1, scene.winner);
		// prizeCoins[0][0] is added to the coins held at phase 20.
		assertEquals(coins + GameAssets.prizeCoins[0][0], GameScreen.coins);
		assertTrue(GameScreen.totalScore > 0);
		assertEquals(1, GameScreen.screenState);
		assertEquals(1, GameScreen.targetIndex);
		phone.waitFor("the ladder one row up", () -> GameScreen.slideIndex == 1, 5000);
	}
}
