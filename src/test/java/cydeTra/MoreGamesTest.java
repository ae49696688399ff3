/*
 * Boots with src/test/more-games on the class path and checks that item 69, MORE GAMES, is second
 * on the menu and opens screen 26.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The /gmg header lies in src/test/more-games, on this test's MIDlet class path alone. */
public class MoreGamesTest {

	@Test
	public void headerNamingNullAddsTheItemThatShowsTheImage() throws Exception {
		Phone phone = Phone.start(null, "--appclasspath", "src/test/more-games").toMainMenu(false);
		assertEquals(69, ((int[]) phone.get("unnamed.MenuScreen", "menuItems"))[1]);
		assertEquals("MORE GAMES", ((String[]) phone.get("unnamed.GameAssets", "labelValues"))[69]);
		phone.select(69);
		phone.waitFor("the more-games screen", () -> phone.intOf("unnamed.MenuScreen", "menuScreen") == 26, 3000);
		// By the time screen 26 shows, backgroundImage has been loaded.
		assertNotNull(phone.get("unnamed.GameAssets", "backgroundImage"));
	}
}
