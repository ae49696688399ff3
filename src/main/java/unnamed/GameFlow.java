package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import cydeTra.LarryMiddlet;

/**
 * Keeps the settings and the saved tournament in the record store: record 1 holds the settings,
 * record 2 the tournament, and an empty record means nothing was saved. The checkpoint taken by
 * takeCheckpoint stays in memory until saveGame writes it.
 */
public final class GameFlow {
    private static final int SETTINGS = 1, TOURNAMENT = 2;

    private static RecordStore store;
    private static boolean hasCheckpoint = false;
    private static int team, ladderRow, coins, score;
    private static boolean[] unlockFlags = new boolean[GameAssets.unlockFlags.length];
    private static int[] girlLevels = new int[GameAssets.girlLevels.length];

    /**
     * Opens the store and adds both records, empty, on the first start.
     */
    public static void initialize() {
        try {
            store = RecordStore.openRecordStore("LarryVolley", true);
            while (store.getNumRecords() < TOURNAMENT) {
                store.addRecord(null, 0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when settings were saved; they are then read into languageIndex, isSoundOn and
     * isVibrationOn.
     */
    public static boolean loadSettings() {
        try {
            DataInputStream in = read(SETTINGS);
            if (in == null) {
                return false;
            }
            MenuScreen.languageIndex = in.readInt();
            LarryMiddlet.isSoundOn = in.readInt();
            LarryMiddlet.isVibrationOn = in.readInt();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Saves the settings once a language or the sound is confirmed.
    public static void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MenuScreen.languageIndex);
            out.writeInt(LarryMiddlet.isSoundOn);
            out.writeInt(LarryMiddlet.isVibrationOn);
            store.setRecord(SETTINGS, bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
        }
    }

    /**
     * Takes a checkpoint of the tournament: the chosen team, the ladder row, the coins, the score
     * and the girls. After a won match it runs while targetIndex holds the next row.
     */
    public static void takeCheckpoint() {
        team = GameScreen.cursorIndex;
        ladderRow = GameScreen.targetIndex;
        coins = GameScreen.coins;
        score = GameScreen.totalScore;
        for (int i = 0; i < unlockFlags.length; i++) {
            unlockFlags[i] = GameAssets.unlockFlags[i];
            girlLevels[i] = GameAssets.girlLevels[i];
        }
        hasCheckpoint = true;
    }

    // Writes the checkpoint, with the current high score, to the store.
    public static void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(GameScreen.highScore);
            out.writeInt(team);
            out.writeInt(ladderRow);
            out.writeInt(coins);
            out.writeInt(score);
            for (int i = 0; i < unlockFlags.length; i++) {
                out.writeBoolean(unlockFlags[i]);
                out.writeInt(girlLevels[i]);
            }
            store.setRecord(TOURNAMENT, bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
        }
    }

    // Reads what saveGame wrote: the high score and the checkpoint.
    public static void loadGameState() {
        try {
            DataInputStream in = read(TOURNAMENT);
            if (in == null) {
                return;
            }
            GameScreen.highScore = in.readInt();
            team = in.readInt();
            ladderRow = in.readInt();
            coins = in.readInt();
            score = in.readInt();
            for (int i = 0; i < unlockFlags.length; i++) {
                unlockFlags[i] = in.readBoolean();
                girlLevels[i] = in.readInt();
            }
            hasCheckpoint = true;
        } catch (Exception e) {
        }
    }

    public static boolean hasContinue() {
        return hasCheckpoint;
    }

    // Restores the checkpoint; startGame then rebuilds the opponents from cursorIndex.
    public static void restoreCheckpoint() {
        GameScreen.cursorIndex = team;
        GameScreen.targetIndex = ladderRow;
        GameScreen.coins = coins;
        GameScreen.totalScore = score;
        for (int i = 0; i < unlockFlags.length; i++) {
            GameAssets.unlockFlags[i] = unlockFlags[i];
            GameAssets.girlLevels[i] = girlLevels[i];
        }
    }

    // Returns null when the record is empty.
    private static DataInputStream read(int recordId) throws Exception {
        byte[] data = store.getRecord(recordId);
        if (data == null || data.length == 0) {
            return null;
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }
}
