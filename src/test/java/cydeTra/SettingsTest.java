/*
 * A first start with the sound off, followed by a quit and a reboot on the same record store,
 * opens on the sound screen rather than the language screen.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void secondStartSkipsTheLanguageScreenAndKeepsTheSound() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		phone.quit();

		Phone again = Phone.reboot(phone);
		// Waiting for 2 or more lets the wait end on either screen, and the assertion then tells
		// which one was shown.
		again.waitFor("the language or sound screen", () -> again.intOf("unnamed.MenuScreen", "screenState") >= 2, 15000);
		assertEquals(3, again.intOf("unnamed.MenuScreen", "screenState"));
		assertEquals(0, again.intOf("cydeTra.LarryMiddlet", "isSoundOn"));
		assertEquals("PRESS ANY KEY", ((String[]) again.get("unnamed.GameAssets", "labelValues"))[4]);
	}
}
