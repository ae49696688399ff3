package cydeTra;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Boots the real MIDlet in MicroEmulator's Headless runner, presses keys on its canvas and waits
 * for the states the game reaches. boot() loads the game through the system class loader, so the
 * tests read its classes directly. start(null) loads it through the emulator's own MIDlet class
 * loader, as the start command does (its tunes then load); reboot() does so again with the same
 * in-memory record store, as a second start of the phone's game, with fresh static fields. Under
 * that loader the game's state is read by name.
 */
final class Phone {
	static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2,
			KEY_1 = 49, KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, STAR = 42;

	interface Check {
		boolean holds() throws Exception;
	}

	final Common emulator;
	final Object midlet;
	final ClassLoader loader;
	/** While true, waitFor presses 5 when the idle check has paused the game. */
	boolean resumePause = true;

	private Phone(Common emulator) throws Exception {
		this.emulator = emulator;
		this.midlet = MIDletBridge.getCurrentMIDlet();
		this.loader = midlet.getClass().getClassLoader();
	}

	static Phone boot() throws Exception {
		return start(null, "--appclassloader", "system");
	}

	static Phone reboot(Phone previous) throws Exception {
		return start(previous.emulator.getRecordStoreManager());
	}

	/** Starts the MIDlet the way Headless.main does, optionally on an existing record store. */
	static Phone start(RecordStoreManager store, String... loaderArgs) throws Exception {
		Headless headless = new Headless();
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common emulator = (Common) field.get(headless);
		List<String> params = new ArrayList<>(Arrays.asList("--rms", "memory"));
		params.addAll(Arrays.asList(loaderArgs));
		params.addAll(Arrays.asList("--resizableDevice", "128", "160", "cydeTra.LarryMiddlet"));
		emulator.initParams(params, new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		if (store != null) {
			emulator.setRecordStoreManager(store);
		}
		emulator.initMIDlet(true);
		Phone phone = new Phone(emulator);
		phone.waitFor("the canvas", () -> phone.get("cydeTra.LarryMiddlet", "lCanvas") != null, 5000);
		return phone;
	}

	/** A first start: logos, language, sound (ON when soundOn) and the splash, to the main menu. */
	Phone toMainMenu(boolean soundOn) throws Exception {
		waitFor("the language screen", () -> intOf("unnamed.MenuScreen", "screenState") == 2, 15000);
		press(KEY_5);
		toSplash(soundOn);
		return this;
	}

	/** From the sound screen: sets the sound, confirms, and leaves the splash for the menu. */
	Phone toSplash(boolean soundOn) throws Exception {
		waitFor("the sound screen", () -> intOf("unnamed.MenuScreen", "screenState") == 3
				&& intOf("unnamed.GameAssets", "loadProgress") == -1, 15000);
		if (soundOn != (intOf("cydeTra.LarryMiddlet", "isSoundOn") == 1)) {
			press(KEY_6);
		}
		press(KEY_5);
		waitFor("the splash", () -> intOf("unnamed.MenuScreen", "screenState") == 4, 5000);
		press(KEY_5);
		waitFor("the main menu", () -> intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.MENU, 5000);
		return this;
	}

	/** Presses each key once the game takes keys again (it drops them while loading). */
	void press(int... keys) throws Exception {
		Object canvas = get("cydeTra.LarryMiddlet", "lCanvas");
		for (int key : keys) {
			waitFor("the game to take keys", () -> !flag("unnamed.GameScreen", "busy"), 10000);
			canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, key);
			Thread.sleep(120);
		}
	}

	/** Quits from the main menu: QUIT GAME, then left soft; the game thread ends. */
	void quit() throws Exception {
		select(10);
		waitFor("ARE YOU SURE", () -> intOf("unnamed.MenuScreen", "menuScreen") == 24, 5000);
		press(LEFT_SOFT);
		Thread thread = (Thread) member(midlet, "gameThread");
		thread.join(10000);
		if (thread.isAlive()) {
			throw new AssertionError("the game did not end");
		}
	}

	/** Presses the key, then waits for the check, for menus that take a frame to settle. */
	void pressUntil(int key, String what, Check check) throws Exception {
		press(key);
		waitFor(what, check, 5000);
	}

	void waitFor(String what, Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				if (check.holds()) {
					return;
				}
			} catch (NullPointerException notYet) {
				// a field the check reads is not set yet
			}
			if (resumePause && intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.PAUSE) {
				Object canvas = get("cydeTra.LarryMiddlet", "lCanvas");
				canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, KEY_5);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The label index of the main menu item under the cursor. */
	int menuItem() throws Exception {
		return ((int[]) get("unnamed.MenuScreen", "menuItems"))[intOf("unnamed.MenuScreen", "menuCursor")];
	}

	/** Scrolls the main menu carousel up to the item that shows the label and selects it with 5. */
	void select(int label) throws Exception {
		for (int i = 0; i < 10 && menuItem() != label; i++) {
			pressUntil(UP, "the carousel to stop", () -> intOf("unnamed.MenuScreen", "scrollDirection") == 0);
		}
		if (menuItem() != label) {
			throw new AssertionError("no menu item " + label);
		}
		press(KEY_5);
	}

	/** From the main menu: the cheat code, if asked, then NEW GAME, the first team, and the ladder. */
	Phone toLadder(boolean cheat) throws Exception {
		if (cheat) {
			press(KEY_2, KEY_4, 55, KEY_6, KEY_8, KEY_8, 51, 55);
		}
		select(5);
		waitFor("the team carousel", () -> intOf("unnamed.GameScreen", "screenState") == 0
				&& intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.GAME, 5000);
		press(KEY_5);
		waitFor("the ladder", () -> intOf("unnamed.GameScreen", "screenState") == 1, 5000);
		return this;
	}

	/** From the ladder, once it has settled: the girl selection, the first two girls, the match. */
	void startMatch() throws Exception {
		waitFor("the ladder to settle", () -> intOf("unnamed.GameScreen", "slideIndex")
				== intOf("unnamed.GameScreen", "targetIndex"), 10000);
		pressUntil(KEY_5, "the girl selection", () -> intOf("unnamed.GameScreen", "screenState") == 2);
		press(KEY_5);
		pressUntil(KEY_6, "the next girl", () -> intOf("unnamed.GameScreen", "selectedSlot") == 1);
		press(KEY_5, LEFT_SOFT);
		waitFor("the match", () -> intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.MATCH
				&& scene() != null, 15000);
	}

	/** The running match, or null. */
	Object scene() throws Exception {
		return member(get("cydeTra.LarryMiddlet", "lCanvas"), "matchScreen");
	}

	/**
	 * Plays the match, pressing the key while a serve waits for it (STAR scores for the player
	 * with the cheat code on; 5 serves and leaves the meter alone, so the opponent scores), and
	 * leaves the result and score screens with left soft, back to the tournament.
	 */
	void playMatch(int key) throws Exception {
		play(key, () -> scene() == null && intOf("cydeTra.LarryMiddlet", "iCurScreen") == LarryMiddlet.GAME);
	}

	/** Plays as playMatch does until the check holds. */
	void play(int cheatKey, Check until) throws Exception {
		long end = System.currentTimeMillis() + 300000;
		while (!until.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the match did not end");
			}
			Object scene = scene();
			int screen = intOf("cydeTra.LarryMiddlet", "iCurScreen");
			if (screen == LarryMiddlet.PAUSE) {
				press(KEY_5);
			} else if (scene != null && screen == LarryMiddlet.MATCH) {
				byte phase = (Byte) member(scene, "phase");
				if (phase == 4 && !(Boolean) member(scene, "serveStarted")
						&& !flag("unnamed.GameScreen", "subScreenActive")) {
					press(cheatKey);
				} else if (phase == 21 || phase == 22) {
					press(LEFT_SOFT);
				}
			}
			Thread.sleep(50);
		}
	}

	Object get(String className, String name) throws Exception {
		return field(className, name).get(null);
	}

	int intOf(String className, String name) throws Exception {
		return ((Number) get(className, name)).intValue();
	}

	boolean flag(String className, String name) throws Exception {
		return (Boolean) get(className, name);
	}

	void set(String className, String name, Object value) throws Exception {
		field(className, name).set(null, value);
	}

	static Object member(Object object, String name) throws Exception {
		if (object == null) {
			return null;
		}
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private Field field(String className, String name) throws Exception {
		Field field = Class.forName(className, true, loader).getField(name);
		field.setAccessible(true);
		return field;
	}
}
