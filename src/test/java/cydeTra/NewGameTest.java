package cydeTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.GameScreen;

public class NewGameTest {

	@Test
	public void teamCarouselWrapsAndLadderHoldsTheOtherEightTeams() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		phone.select(5);
		phone.waitFor("the team carousel", () -> LarryMiddlet.iCurScreen == LarryMiddlet.GAME && GameScreen.screenState == 0, 5000);
		phone.pressUntil(Phone.KEY_6, "team 1", () -> GameScreen.cursorIndex == 1 && GameScreen.scrollDirection == 0);
		phone.pressUntil(Phone.KEY_4, "team 0", () -> GameScreen.cursorIndex == 0 && GameScreen.scrollDirection == 0);
		phone.pressUntil(Phone.KEY_4, "team 8", () -> GameScreen.cursorIndex == 8 && GameScreen.scrollDirection == 0);
		phone.pressUntil(Phone.KEY_5, "the ladder", () -> GameScreen.screenState == 1);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, GameAssets.slotValues);

		// with a tournament saved, NEW GAME asks first: right soft goes back, left soft starts afresh
		phone.pressUntil(Phone.RIGHT_SOFT, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		GameScreen.coins = 5;
		phone.select(5);
		phone.waitFor("the prompt", () -> LarryMiddlet.iCurScreen == LarryMiddlet.GAME && GameScreen.screenState == -1, 5000);
		phone.pressUntil(Phone.RIGHT_SOFT, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		phone.select(5);
		phone.waitFor("the prompt", () -> LarryMiddlet.iCurScreen == LarryMiddlet.GAME && GameScreen.screenState == -1, 5000);
		phone.pressUntil(Phone.LEFT_SOFT, "the team carousel", () -> GameScreen.screenState == 0 && !GameScreen.busy);
		assertEquals(2000, GameScreen.coins);
	}
}
