package cydeTra;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Boots the real MIDlet in MicroEmulator's Headless runner, presses keys on its canvas and waits
 * for the states the game reaches. boot() loads the game through the system class loader, so the
 * tests read its classes directly; reboot() starts it again through the emulator's own MIDlet
 * class loader, with fresh static fields and the same in-memory record store, as a second start
 * of the phone's game; its state is read by name.
 */
final class Phone {
	static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2,
			KEY_1 = 49, KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, STAR = 42, POUND = 35;

	interface Check {
		boolean holds() throws Exception;
	}

	final Common emulator;
	final ClassLoader loader;
	/** While true, waitFor presses 5 when the idle check has paused the game. */
	boolean resumePause = true;

	private Phone(Common emulator) throws Exception {
		this.emulator = emulator;
		this.loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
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

	/** Paints one frame of the canvas into an image, as the emulator's display does. */
	void paintFrame() throws Exception {
		Object canvas = get("cydeTra.LarryMiddlet", "lCanvas");
		Image image = Image.createImage(128, 160);
		canvas.getClass().getMethod("paint", javax.microedition.lcdui.Graphics.class)
				.invoke(canvas, image.getGraphics());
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

	private Field field(String className, String name) throws Exception {
		Field field = Class.forName(className, true, loader).getField(name);
		field.setAccessible(true);
		return field;
	}
}
