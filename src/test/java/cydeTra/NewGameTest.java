package cydeTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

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
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, GameAssets.opponentTeams);

		// with a tournament saved, NEW GAME asks first: right soft goes back, left soft starts afresh
		phone.pressUntil(Phone.RIGHT_SOFT, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		GameScreen.coins = 5;
		phone.select(5);
		phone.waitFor("the prompt", () -> LarryMiddlet.iCurScreen == LarryMiddlet.GAME && GameScreen.screenState == -1, 5000);
		// its last line, with no line break after it, is centred too: with a solid font strip each
		// glyph shows as a white cell on the blue box, and row 90 crosses the third line
		GameAssets.fontSmall = Image.createImage(505, 20);
		phone.waitFor("the prompt's last line centred", () -> whiteRowCentre(90) >= 62 && whiteRowCentre(90) <= 66, 5000);
		phone.pressUntil(Phone.RIGHT_SOFT, "the menu", () -> LarryMiddlet.iCurScreen == LarryMiddlet.MENU);
		phone.select(5);
		phone.waitFor("the prompt", () -> LarryMiddlet.iCurScreen == LarryMiddlet.GAME && GameScreen.screenState == -1, 5000);
		phone.pressUntil(Phone.LEFT_SOFT, "the team carousel", () -> GameScreen.screenState == 0 && !GameScreen.busy);
		assertEquals(2000, GameScreen.coins);
	}

	/** The middle of the white pixels in the screen's row y, inside the prompt's box (x 11..116), or -1. */
	private static int whiteRowCentre(int y) {
		int[] row = new int[106];
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(row, 0, 106, 11, y, 106, 1);
		int first = -1, last = -1;
		for (int x = 0; x < row.length; x++) {
			if ((row[x] & 0xFFFFFF) == 0xFFFFFF) {
				last = 11 + x;
				first = first < 0 ? last : first;
			}
		}
		return first < 0 ? -1 : (first + last) / 2;
	}
}
