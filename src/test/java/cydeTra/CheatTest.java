/*
 * Types a key code on the main-menu carousel, checks that cheats switch on once the ladder opens
 * with 99999 coins, then reboots and checks that no CONTINUE item, 6, is offered.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameScreen;

public class CheatTest {

	@Test
	public void codeOnTheCarouselEnablesCheatsAndNothingIsSavedOnExit() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		phone.press(Phone.KEY_2, Phone.KEY_4, 55, Phone.KEY_1);
		// After the whole code the index is back at 0, but isInCheat stays false until the ladder
		// is entered.
		assertEquals(0, LarryMiddlet.indexOfCeats);
		assertFalse(LarryMiddlet.isInCheat);
		phone.toLadder(true);
		assertTrue(LarryMiddlet.isInCheat);
		assertEquals(99999, GameScreen.coins);
		phone.pressUntil(Phone.RIGHT_SOFT, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		// CONTINUE is available in this session, yet after the reboot below the menu lacks it.
		assertTrue(LarryMiddlet.HaveContinu);
		phone.quit();

		Phone again = Phone.reboot(phone);
		again.toSplash(false);
		int[] items = (int[]) again.get("unnamed.MenuScreen", "menuItems");
		for (int item : items) {
			assertFalse("CONTINUE after a cheated game", item == 6);
		}
	}
}
