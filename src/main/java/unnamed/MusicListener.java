package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Added by MidiPlayer to each tune that does not loop. When the tune reaches its end, playState
 * goes back to 2, so the menus, which test for it, start the menu tune again.
 */
public final class MusicListener implements PlayerListener {

    public void playerUpdate(Player player, String event, Object eventData) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            MidiPlayer.playState = 2;
        }
    }
}
