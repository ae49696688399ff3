/*
 * Starts a match and polls the scene for up to 40 seconds, pressing KEY_5 to resume from pause, to
 * start a serve and to hit inside the meter window, until phase 5 and at least three player states
 * have been seen.
 */
package cydeTra;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import unnamed.Bumper;
import unnamed.GameScene;

public class MatchPlayTest {

	@Test
	public void fiveOnTheMeterServesAndThePlayersRally() throws Exception {
		Phone phone = Phone.boot().toMainMenu(false).toLadder(false);
		phone.startMatch();
		GameScene scene = LarryMiddlet.lCanvas.matchScreen;
		Bumper[] players = { scene.leftBumper, scene.rightBumper, scene.topBumper, scene.bottomBumper };
		Set<Integer> states = new HashSet<>();
		Set<Byte> phases = new HashSet<>();
		long end = System.currentTimeMillis() + 40000;
		// The loop ends early once phase 5 was seen and the four players have shown three distinct
		// states between them.
		while (System.currentTimeMillis() < end && !(phases.contains((byte) 5) && states.size() >= 3)) {
			byte phase = (Byte) Phone.member(scene, "phase");
			phases.add(phase);
			for (Bumper player : players) {
				states.add(player.state);
			}
			// KEY_5 is pressed in PAUSE, in phase 4 before the serve has started, and for a shot
			// of type 0 while the bar is active and the needle is in the narrow window.
			if (LarryMiddlet.iCurScreen == LarryMiddlet.PAUSE || (phase == 4 && !(Boolean) Phone.member(scene, "serveStarted"))
					|| (scene.barActive && scene.shotType == 0 && inNarrowWindow(scene))) {
				phone.press(Phone.KEY_5);
			}
			Thread.sleep(5);
		}
		assertTrue("phases " + phases, phases.contains((byte) 5));
		assertTrue("states " + states, states.size() >= 3);
		assertTrue(LarryMiddlet.lCanvas.midlet.gameThread.isAlive());
		for (Bumper player : players) {
			// Every player must stand at a posX below 200 when the loop ends.
			assertTrue(player.posX < 200);
		}
	}

	/**
	 * Whether the needle is in the meter's narrow window, where 5 gives a good shot, and stays
	 * there one more frame (it moves 4 a frame), so a press lands inside even on a busy machine.
	 */
	private static boolean inNarrowWindow(GameScene scene) throws Exception {
		int pos = (Integer) Phone.member(scene, "meterPos");
		int next = pos + 4 * (Integer) Phone.member(scene, "meterDir");
		int half = (Integer) Phone.member(scene, "goodRange") / 2;
		// With goodRange 10, half is 5 and the window is 20 to 40: pos 22 moving up gives next 26,
		// both inside, so true; pos 38 moving up gives 42, so false.
		return Math.min(pos, next) >= 25 - half && Math.max(pos, next) <= 35 + half;
	}
}
