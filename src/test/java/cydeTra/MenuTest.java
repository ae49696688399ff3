/*
 * Scrolls the six-item carousel down and up, wrapping from the first item to the last, then opens
 * four items and returns from each with RIGHT_SOFT.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MenuScreen;

public class MenuTest {

	@Test
	public void carouselScrollsAndEachItemOpensItsScreen() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		assertEquals(6, MenuScreen.menuItemCount);
		phone.pressUntil(Phone.DOWN, "the next item", () -> MenuScreen.menuCursor == 1 && MenuScreen.scrollDirection == 0);
		phone.pressUntil(Phone.UP, "the first item", () -> MenuScreen.menuCursor == 0 && MenuScreen.scrollDirection == 0);
		// UP from item 0 wraps to item 5, the last of six.
		phone.pressUntil(Phone.UP, "the last item", () -> MenuScreen.menuCursor == 5 && MenuScreen.scrollDirection == 0);
		// Each row pairs an item passed to select with the menuScreen it must open; 20 is the
		// carousel.
		int[][] screenOfItem = { { 8, 22 }, { 17, 25 }, { 9, 23 }, { 7, 21 } };
		for (int[] item : screenOfItem) {
			phone.select(item[0]);
			phone.waitFor("screen " + item[1], () -> MenuScreen.menuScreen == item[1], 3000);
			phone.pressUntil(Phone.RIGHT_SOFT, "the carousel", () -> MenuScreen.menuScreen == 20);
		}
	}
}
