/*
 * Boots through the system class loader so the game's static fields are read directly. A first
 * start goes through the logos, language, sound and splash to the menu, and the test then checks
 * the loaded labels.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.MenuScreen;

public class StartTest {

	@Test
	public void firstStartGoesThroughLogosLanguageSoundAndSplashToTheMenu() throws Exception {
		Phone phone = Phone.boot();
		// The first logo must show within a second of booting, and both logo images are set by
		// then.
		phone.waitFor("the first logo", () -> MenuScreen.screenState == 0, 1000);
		assertNotNull(GameAssets.vgmLogo);
		assertNotNull(GameAssets.vgmLogoCopy);
		phone.waitFor("the language screen", () -> MenuScreen.screenState == 2, 15000);
		phone.press(Phone.KEY_5);
		phone.toSplash(false);
		assertEquals("PRESS ANY KEY", GameAssets.labelValues[4]);
		assertEquals("NEW GAME", GameAssets.labelValues[MenuScreen.menuItems[MenuScreen.menuCursor]]);
		assertEquals("ON", GameAssets.labelValues[2]);
		assertEquals("OPTIONS", GameAssets.labelValues[7]);
		assertEquals("HIGH SCORE", GameAssets.labelValues[17]);
		assertEquals("BACK MAIN MENU", GameAssets.labelValues[45]);
	}
}
