/*
 * Opens HELP, item 8 on screen 22, and ABOUT, item 9 on screen 23, checks that each text scrolls
 * one line down and back, and that ABOUT carries the version line.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameAssets;
import unnamed.MenuScreen;

public class HelpAboutTest {

	@Test
	public void helpAndAboutScrollLineByLineAndAboutShowsTheVersion() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		phone.select(8);
		phone.waitFor("HELP", () -> MenuScreen.menuScreen == 22, 3000);
		scrollsDownAndBack(phone, GameAssets.labelValues[42]);

		// RIGHT_SOFT returns to the carousel, screen 20, before ABOUT is opened.
		phone.pressUntil(Phone.RIGHT_SOFT, "the carousel", () -> MenuScreen.menuScreen == 20);
		phone.select(9);
		phone.waitFor("ABOUT", () -> MenuScreen.menuScreen == 23, 3000);
		String about = GameAssets.labelValues[43];
		assertTrue(about, about.contains("VERSION " + LarryMiddlet.VERSION + "\n"));
		assertFalse(about.contains("???"));
		scrollsDownAndBack(phone, about);
	}

	/**
	 * The visible page is the span from pageStart to pageEnd of the text, and it must start at 0.
	 */
	private static void scrollsDownAndBack(Phone phone, String text) throws Exception {
		int start = MenuScreen.pageStart, end = MenuScreen.pageEnd;
		assertEquals(0, start);
		phone.press(Phone.DOWN);
		// One DOWN moves pageStart to the first line break and pageEnd to the break after the old
		// end; UP must restore both exactly.
		assertEquals(text.indexOf('\n'), MenuScreen.pageStart);
		assertEquals(text.indexOf('\n', end + 1), MenuScreen.pageEnd);
		phone.press(Phone.UP);
		assertEquals(start, MenuScreen.pageStart);
		assertEquals(end, MenuScreen.pageEnd);
	}
}
