/*
 * Plays one MIDI resource at a time through a single shared Player, and play, stop and the reload
 * they trigger are serialised on lock. play replaces any earlier player, sets looping and starts
 * it, while stop stops and frees it. playState is 1 once play begins and 2 after stop or any
 * failure in play. When musicEnabled is false, play returns without touching the current player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
    public static int playState = 2;
    public static boolean musicEnabled = true;
    public static int volume = 100;
    public static MusicListener endListener = new MusicListener();
    public static final Object lock = new Object();
    public static Player player;

    public static final void play(String resourcePath, boolean loop) {
        if (!musicEnabled) {
            return;
        }
        synchronized (lock) {
            playState = 1;
            try {
                loadMusic(resourcePath);

                if (loop) {
                    player.setLoopCount(-1);  // -1 = loop forever
                } else {
                    player.setLoopCount(1);
                    // Only one-shot plays register endListener.
                    player.addPlayerListener(endListener);
                }
                player.start();
            } catch (Exception e) {
                // Any failure, including a null or closed player left by loadMusic, marks playback
                // as stopped.
                playState = 2;
            }
        }
    }

    public static final void stop() {
        synchronized (lock) {
            try {
                // A null player throws here and the exception is ignored, so playState still
                // becomes 2.
                player.stop();
                player.deallocate();
            } catch (Exception e) {
            }
            playState = 2;
        }
    }

    public static final int getPlayState() {
        return playState;
    }

    /**
     * Called only under lock from play. Errors are swallowed, so if creation fails player keeps
     * the old closed instance or null, and play's next call on it throws.
     */
    private static void loadMusic(String resourcePath) {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
            }
        } catch (Exception e) {
        }
        try {
            // Object's Class resolves the resource, so a path needs a leading '/' to be read from
            // the root of the resources.
            InputStream stream = lock.getClass().getResourceAsStream(resourcePath);
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
        } catch (Exception e) {
        }
    }
}
