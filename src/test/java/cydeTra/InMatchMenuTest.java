/*
 * Starts a match and, at the serve, opens the in-match menu with RIGHT_SOFT and closes it with
 * KEY_5 on item 44, then reopens it, moves three items down to 45 and confirms leaving, which
 * returns to the main-menu carousel.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import unnamed.GameScreen;
import unnamed.MenuScreen;

public class InMatchMenuTest {

	@Test
	public void rightSoftOpensTheMenuResumeClosesItAndBackMainMenuLeaves() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(false);
		phone.startMatch();
		// Phase 4 with gameRunning true is the serve; the wait allows up to 60 seconds for the
		// players to get there.
		phone.waitFor("the serve", () -> (Byte) Phone.member(phone.scene(), "phase") == 4
				&& (Boolean) Phone.member(phone.scene(), "gameRunning"), 60000);
		phone.pressUntil(Phone.RIGHT_SOFT, "the in-match menu", () -> GameScreen.subScreenActive);
		assertEquals(44, MenuScreen.mainMenuItems[MenuScreen.mainMenuCursor]);
		phone.pressUntil(Phone.KEY_5, "the match", () -> !GameScreen.subScreenActive);

		phone.pressUntil(Phone.RIGHT_SOFT, "the in-match menu", () -> GameScreen.subScreenActive);
		for (int i = 0; i < 3; i++) {
			// Each DOWN waits for scrollDirection to be 0 again, so the next press starts from a
			// settled item.
			phone.pressUntil(Phone.DOWN, "the next item", () -> MenuScreen.scrollDirection == 0);
		}
		assertEquals(45, MenuScreen.mainMenuItems[MenuScreen.mainMenuCursor]);
		// KEY_5 on item 45 brings up the ARE YOU SURE prompt, subState 3, which LEFT_SOFT accepts.
		phone.pressUntil(Phone.KEY_5, "ARE YOU SURE", () -> MenuScreen.subState == 3);
		phone.pressUntil(Phone.LEFT_SOFT, "the main menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		assertFalse(GameScreen.subScreenActive);
		assertEquals(20, MenuScreen.menuScreen);
	}
}
