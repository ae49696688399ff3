/*
 * Both hideNotify and pauseApp put the game on the PAUSE screen with the tune in state 2. That
 * screen ignores 6 and FIRE, and only 5 returns it to the menu.
 */
package cydeTra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MidiPlayer;

public class PauseTest {

	@Test
	public void hiddenCanvasPausesUntilFiveIsPressed() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		// This is off so that the waits inside press do not press 5 themselves and end the pause
		// early.
		phone.resumePause = false;
		LarryMiddlet.lCanvas.hideNotify();
		assertEquals(LarryMiddlet.PAUSE, LarryMiddlet.iCurScreen);
		assertEquals(2, MidiPlayer.getPlayState());
		phone.press(Phone.KEY_6, Phone.FIRE);
		assertEquals(LarryMiddlet.PAUSE, LarryMiddlet.iCurScreen);
		phone.press(Phone.KEY_5);
		assertEquals(LarryMiddlet.MENU, LarryMiddlet.iCurScreen);

		((LarryMiddlet) phone.midlet).pauseApp();
		assertEquals(LarryMiddlet.PAUSE, LarryMiddlet.iCurScreen);
		phone.press(Phone.KEY_5);
		assertEquals(LarryMiddlet.MENU, LarryMiddlet.iCurScreen);
	}
}
