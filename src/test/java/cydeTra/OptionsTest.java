/*
 * Drives the options menu under the emulator's MIDlet class loader. Turning the sound off moves
 * the tune player from state 1 to state 2. Clearing a label and choosing the language again
 * refills it. After the game quits, a reboot on the same record store still reads the sound as
 * off.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Booted through the emulator's MIDlet class loader, so the tunes play (see MusicTest). */
public class OptionsTest {

	@Test
	public void soundOffStopsTheTuneAndIsKeptAndLanguageReloadsTheLabels() throws Exception {
		Phone phone = Phone.start(null).toMainMenu(true);
		phone.waitFor("the menu tune", () -> phone.intOf("unnamed.MidiPlayer", "playState") == 1, 5000);
		phone.select(7);
		phone.waitFor("OPTION", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 21, 3000);
		phone.press(Phone.DOWN);
		// Pressing 5 with the cursor moved down opens the SOUND screen (menu screen 0), where 6
		// then flips the setting.
		phone.pressUntil(Phone.KEY_5, "SOUND", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 0);
		phone.press(Phone.KEY_6);
		phone.pressUntil(Phone.KEY_5, "OPTION", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 21);
		assertEquals(0, phone.intOf("cydeTra.LarryMiddlet", "isSoundOn"));
		// This gives the player time to change state before it is checked.
		Thread.sleep(1500);
		assertEquals(2, phone.intOf("unnamed.MidiPlayer", "playState"));

		String[] labels = (String[]) phone.get("unnamed.GameAssets", "labelValues");
		// The assertion below reads this same array object, so it passes only if the language
		// reload writes its labels into it.
		labels[16] = "";
		phone.press(Phone.UP);
		phone.pressUntil(Phone.KEY_5, "LANGUAGE", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 14);
		phone.pressUntil(Phone.KEY_5, "OPTION", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 21);
		assertEquals("SELECT", labels[16]);
		phone.pressUntil(Phone.RIGHT_SOFT, "the carousel", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 20);
		phone.quit();

		// The reboot keeps the in-memory record store but starts with fresh static fields, so
		// sound off can only come from the saved setting.
		Phone again = Phone.reboot(phone);
		again.waitFor("the sound screen", () -> again.intOf("unnamed.MenuScreen", "screenState") == 3, 15000);
		assertEquals(0, again.intOf("cydeTra.LarryMiddlet", "isSoundOn"));
	}
}
