package cydeTra;

import org.junit.Test;

/**
 * Booted through the emulator's own MIDlet class loader, as the start command does: under it the
 * game finds its tunes. The stand-in MIDI output in stubs/ plays them where there is no sound device.
 */
public class MusicTest {

	@Test
	public void menuTuneEndsAndStartsAgain() throws Exception {
		Phone phone = Phone.start(null).toMainMenu(true);
		phone.waitFor("the menu tune", () -> phone.intOf("unnamed.MidiPlayer", "playState") == 1, 5000);
		Object first = phone.get("unnamed.MidiPlayer", "player");
		phone.waitFor("the tune's end", () -> phone.intOf("unnamed.MidiPlayer", "playState") == 2, 10000);
		phone.waitFor("the tune again", () -> phone.intOf("unnamed.MidiPlayer", "playState") == 1
				&& phone.get("unnamed.MidiPlayer", "player") != first, 5000);
	}
}
