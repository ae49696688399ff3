/*
 * Walks the girl selection screen slot by slot with the number keys, checking how first and second
 * picks are set, toggled and cleared, that buying girl 2 takes 900 of 2000 coins while girl 3
 * stays locked, and that the match starts only once two girls are picked.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.GameScreen;

public class GirlSelectionTest {

	@Test
	public void picksBuysAndStartsTheMatchWithTwoPicks() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(false);
		phone.pressUntil(Phone.KEY_5, "the girl selection", () -> GameScreen.screenState == 2);
		// On slot 0, KEY_5 toggles that girl in and out of the first pick.
		phone.press(Phone.KEY_5);
		assertEquals(0, GameScreen.firstPick);
		phone.press(Phone.KEY_5);
		assertEquals(-1, GameScreen.firstPick);
		phone.press(Phone.KEY_1);
		assertEquals(0, GameScreen.firstPick);
		phone.pressUntil(Phone.KEY_6, "girl 1", () -> GameScreen.selectedSlot == 1);
		// KEY_2 puts the girl under the cursor into the second pick.
		phone.press(Phone.KEY_2);
		assertEquals(1, GameScreen.secondPick);
		// Making girl 1 the first pick while she holds the second pick moves her there and leaves
		// the second pick empty.
		phone.press(Phone.KEY_1);
		assertEquals(1, GameScreen.firstPick);
		assertEquals(-1, GameScreen.secondPick);
		phone.press(Phone.KEY_1);
		assertEquals(-1, GameScreen.firstPick);

		phone.pressUntil(Phone.KEY_6, "girl 2", () -> GameScreen.selectedSlot == 2);
		// Before girl 2 is bought, KEY_5 does not pick her.
		phone.press(Phone.KEY_5);
		assertEquals(-1, GameScreen.firstPick);
		phone.press(Phone.RIGHT_SOFT);
		assertTrue(GameAssets.unlockFlags[2]);
		assertEquals(2000 - 900, GameScreen.coins);
		phone.pressUntil(Phone.KEY_6, "girl 3", () -> GameScreen.selectedSlot == 3);
		// A purchase on girl 3 leaves her locked and the 1100 coins unchanged.
		phone.press(Phone.RIGHT_SOFT);
		assertFalse(GameAssets.unlockFlags[3]);
		assertEquals(1100, GameScreen.coins);

		phone.pressUntil(Phone.KEY_4, "girl 2", () -> GameScreen.selectedSlot == 2);
		// With only one girl picked, LEFT_SOFT does not leave the game screen for the match.
		phone.press(Phone.KEY_5, Phone.LEFT_SOFT);
		assertEquals(LarryMiddlet.GAME, LarryMiddlet.iCurScreen);
		phone.pressUntil(Phone.KEY_4, "girl 1", () -> GameScreen.selectedSlot == 1);
		// With girl 2 already first, KEY_5 on girl 1 fills the second pick and LEFT_SOFT starts
		// the match.
		phone.press(Phone.KEY_5, Phone.LEFT_SOFT);
		phone.waitFor("the match", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MATCH, 15000);
		assertEquals(2, GameScreen.firstPick);
		assertEquals(1, GameScreen.secondPick);
	}
}
