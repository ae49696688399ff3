package cydeTra;

import java.lang.reflect.Field;
import org.junit.Test;
import unnamed.*;

public class ExploreTest {
	static Object pf(Object o, String n) throws Exception { Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); }

	@Test
	public void explore() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false);
		phone.press(50, 52, 55, 54, 56, 56, 51, 55);
		System.out.println("cheat " + LarryMiddlet.isInCheat + " cursor " + MenuScreen.menuCursor);
		while (MenuScreen.menuItems[MenuScreen.menuCursor] != 5) { phone.press(Phone.UP); Thread.sleep(300); }
		phone.press(Phone.KEY_5);
		phone.waitFor("team", () -> LarryMiddlet.iCurScreen == 2 && GameScreen.screenState == 0, 5000);
		phone.press(Phone.KEY_5);
		phone.waitFor("ladder", () -> GameScreen.screenState == 1, 5000);
		Thread.sleep(500);
		phone.press(Phone.KEY_5);
		phone.waitFor("girls", () -> GameScreen.screenState == 2, 5000);
		phone.press(Phone.KEY_5, Phone.KEY_6);
		Thread.sleep(400);
		phone.press(Phone.KEY_5);
		System.out.println("picks " + GameScreen.firstPick + " " + GameScreen.secondPick);
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor("match", () -> LarryMiddlet.iCurScreen == 3, 10000);
		GameScene s = LarryMiddlet.lCanvas.matchScreen;
		long end = System.currentTimeMillis() + 120000;
		int last = -99;
		while (System.currentTimeMillis() < end) {
			s = LarryMiddlet.lCanvas.matchScreen;
			if (s == null) { System.out.println("scene gone cur=" + LarryMiddlet.iCurScreen + " gs=" + GameScreen.screenState + " target=" + GameScreen.targetIndex + " coins=" + GameScreen.coins); break; }
			byte phase = (Byte) pf(s, "phase");
			String st = "phase " + phase + " rc " + pf(s, "rightCount") + " lc " + pf(s, "leftCount") + " lw " + pf(s, "leftWins") + " rw " + pf(s, "rightWins") + " run " + GameScene.gameRunning + " states " + s.leftBumper.state + s.rightBumper.state + s.topBumper.state + s.bottomBumper.state + " done " + s.leftDone + s.rightDone + s.topDone + s.bottomDone + " cur " + LarryMiddlet.iCurScreen + " sub " + GameScreen.subScreenActive;
			if (phase != last) { System.out.println(st); last = phase; }
			if (phase == 4 && !GameScreen.subScreenActive) phone.press(Phone.STAR);
			if (phase == 21 || phase == 22) phone.press(Phone.LEFT_SOFT);
			Thread.sleep(100);
		}
	}
}
