/*
 * At ARE YOU SURE, right soft returns to the menu carousel. quit() then confirms with left soft
 * and checks that the game thread ends.
 */
package cydeTra;

import org.junit.Test;

import unnamed.MenuScreen;

public class QuitTest {

	@Test
	public void rightSoftGoesBackAndLeftSoftEndsTheGame() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		phone.select(10);
		phone.waitFor("ARE YOU SURE", () -> MenuScreen.menuScreen == 24, 3000);
		phone.pressUntil(Phone.RIGHT_SOFT, "the carousel", () -> MenuScreen.menuScreen == 20);
		phone.quit();
	}
}
