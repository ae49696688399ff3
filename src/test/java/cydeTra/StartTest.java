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
		phone.waitFor("the first logo", () -> MenuScreen.screenState == 0, 1000);
		assertNotNull(GameAssets.vgmLogo);
		phone.waitFor("the language screen", () -> MenuScreen.screenState == 2, 15000);
		phone.press(Phone.KEY_5);
		phone.toSplash(false);
		assertEquals("PRESS ANY KEY", GameAssets.labelValues[4]);
		assertEquals("NEW GAME", GameAssets.labelValues[MenuScreen.menuItems[0]]);
		System.out.println("logo " + GameAssets.logoLarry);
		Thread.sleep(500);
		System.out.println("logo " + GameAssets.logoLarry);
	}
}
