/*
 * Animated game character that moves in game units and is drawn from the sprite sheet that matches
 * its facing. Each advance, move or play method is called once per tick: it picks the frame for
 * the current counter from a fixed sequence, copies that frame's rectangle from
 * LevelData.frameRects into the fields, and moves the counter on. draw then blits the current
 * rectangle. Idle and walk loop on frameIndex, while the one-shot sequences use step and return
 * true when done. Calling a one-shot with its flag false resets step and shows the idle loop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bumper {
	/**
	 * Indexes into LevelData.frameRects, each repeated to hold a frame for several ticks. Walk
	 * shows frames 12 to 19 for three ticks each, a 24-tick cycle.
	 */
	private static final int[] walkFrames = { 12, 12, 12, 13, 13, 13, 14, 14,
			14, 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 18, 18, 19, 19, 19 };
	private static final int[] idleFrames = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1,
			1 };
	private static final int[] hitFrames = { 8, 9, 10, 11 };
	private static final int[] jumpFrames = { 6, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6,
			6 };
	private static final int[] attackFrames = { 3, 4, 3, 3, 5, 5, 3, 3 };
	private static final int[] shootFrames = { 3, 3, 30, 30, 30, 31, 31, 31,
			32, 32, 32, 33, 33, 33, 34, 34, 34, 35, 35, 35, 36, 36, 36 };
	private static final int[] fallFrames = { 20, 20, 21, 21, 21, 21, 21, 21,
			22, 22, 22, 22, 22, 22, 23, 23, 24, 24, 24, 24, 24, 24, 25, 25, 25,
			25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
	private static final int[] riseFrames = { 20, 20, 21, 21, 21, 21, 26, 26,
			26, 26, 26, 26, 24, 24, 24, 24, 24, 24, 25, 25, 25, 25, 25, 25, 25,
			25, 25, 25, 25, 25, 25, 25 };
	/**
	 * Pairs of {frame index, lift}. The lift rises to 10 and falls back to 0 instead of being
	 * accumulated.
	 */
	private static final int[][] specialSteps = { { 27, 0 }, { 27, 0 },
			{ 28, 4 }, { 28, 6 }, { 28, 8 }, { 28, 9 }, { 28, 10 }, { 28, 9 },
			{ 28, 8 }, { 28, 6 }, { 28, 3 }, { 28, 2 }, { 29, 0 }, { 34, 0 },
			{ 35, 0 }, { 36, 0 } };
	/**
	 * Size comes from dimensions[0] until the first animation call replaces it.
	 */
	private int frameWidth = LevelData.dimensions[0][0];
	private int frameHeight = LevelData.dimensions[0][1];
	public int state = 5;
	public int posX = 0;
	public int posY = 0;
	/**
	 * Height above the ground in game units. draw scales it by 0.7 on screen.
	 */
	public int lift = 0;
	public int frameIndex = 0;
	/**
	 * Top-left of the source rectangle in the sprite sheet.
	 */
	public int originX = 70;
	public int originY = 57;
	public int imageIndex = 0;
	public int facing = 0;
	public int lane = 0;
	public int idleTicks = 0;
	public int step = 0;
	public int slot = 0;

	public Bumper(int posX, int posY, int facing, int lane, int extra,
			int slot) {
		this.posX = posX;
		this.posY = posY;
		this.facing = facing;
		this.lane = lane;
		this.slot = slot;
	}

	public Bumper(int posX, int posY, int facing, int lane, int slot) {
		this.posX = posX;
		this.posY = posY;
		this.facing = facing;
		this.lane = lane;
		this.slot = slot;
	}

	public final void draw(Graphics graphics, int shiftX) {
		graphics.setColor(255, 0, 0);
		// Game units are scaled by 0.68 in x and 1.5 in y, centred on x 64, with posY 22 on the
		// near line (y 129) and posY 0 on the far line (y 96). posX 50, facing 1, shiftX 0 and
		// width 10 give x = 34 + 64 - 5 = 93. posY 22 with lift 0 puts the frame bottom at 129.
		int screenX = facing * posX * 68 / 100 + shiftX + 64 - frameWidth / 2;
		int screenY = 129 - (22 - posY) * 3 / 2 - lift * 7 / 10 - frameHeight;
		// Facing -1 draws from setImages01. Otherwise the flipped sheet is used, with the source x
		// mirrored as sheet width minus originX minus frameWidth.
		if (facing == -1)
			BitmapFont.drawImageClipped(graphics,
					GameAssets.setImages01[imageIndex], originX, originY,
					frameWidth, frameHeight, screenX, screenY);
		else
			BitmapFont.drawImageClipped(graphics,
					GameAssets.setImages02[imageIndex],
					(GameAssets.setImages02[imageIndex].getWidth() - originX - frameWidth),
					originY, frameWidth, frameHeight, screenX, screenY);
		BitmapFont.resetClip(graphics);
	}

	/**
	 * Wraps frameIndex before reading, so the 12-entry idle loop repeats. A frameRects row holds
	 * y, x, height, width and an optional sheet index, which defaults to 0.
	 */
	public final void advanceIdle() {
		lift = 0;
		if (frameIndex > idleFrames.length - 1)
			frameIndex = 0;
		frameWidth = LevelData.frameRects[idleFrames[frameIndex]][3];
		frameHeight = LevelData.frameRects[idleFrames[frameIndex]][2];
		originY = LevelData.frameRects[idleFrames[frameIndex]][0];
		originX = LevelData.frameRects[idleFrames[frameIndex]][1];
		if (LevelData.frameRects[idleFrames[frameIndex]].length > 4)
			imageIndex = LevelData.frameRects[idleFrames[frameIndex]][4];
		else
			imageIndex = 0;
		frameIndex++;
	}

	/**
	 * Steps 2 units on each axis per call and snaps when within 1 unit. Going from 47 to 50 gives
	 * 49, then a snap to 50. It returns true only on a call made already at the target, one call
	 * after arrival.
	 */
	public final boolean moveToward(int targetX, int targetY) {
		if (posX == targetX && posY == targetY)
			return true;
		step = 0;
		if (frameIndex > walkFrames.length - 1)
			frameIndex = 0;
		frameWidth = LevelData.frameRects[walkFrames[frameIndex]][3];
		frameHeight = LevelData.frameRects[walkFrames[frameIndex]][2];
		originY = LevelData.frameRects[walkFrames[frameIndex]][0];
		originX = LevelData.frameRects[walkFrames[frameIndex]][1];
		if (LevelData.frameRects[walkFrames[frameIndex]].length > 4)
			imageIndex = LevelData.frameRects[walkFrames[frameIndex]][4];
		else
			imageIndex = 0;
		frameIndex++;
		if (posX < targetX)
			posX += 2;
		if (posX > targetX)
			posX -= 2;
		if (posY < targetY)
			posY += 2;
		if (posY > targetY)
			posY -= 2;
		// Snapping stops a 2-unit step from overshooting an odd remaining distance back and forth.
		if (posX - targetX < 2 && posX - targetX > -2)
			posX = targetX;
		if (posY - targetY < 2 && posY - targetY > -2)
			posY = targetY;
		lift = 0;
		return false;
	}

	/**
	 * i equal to 0 or 1 resets the tick count. Any other i counts ticks, shows hitFrames[i + 1]
	 * after 5 ticks and returns true after 10. With i = 2, calls 1 to 5 show hitFrames[2], calls 6
	 * to 10 show hitFrames[3], and call 11 returns true.
	 */
	public final boolean playHit(int i) {
		lift = 0;
		if (i == 1 || i == 0)
			idleTicks = 0;
		else
			idleTicks++;
		if (idleTicks > 10)
			return true;
		if (idleTicks > 5)
			i++;
		frameWidth = LevelData.frameRects[hitFrames[i]][3];
		frameHeight = LevelData.frameRects[hitFrames[i]][2];
		originY = LevelData.frameRects[hitFrames[i]][0];
		originX = LevelData.frameRects[hitFrames[i]][1];
		if (LevelData.frameRects[hitFrames[i]].length > 4)
			imageIndex = LevelData.frameRects[hitFrames[i]][4];
		else
			imageIndex = 0;
		return false;
	}

	/**
	 * Once step reaches the last index, the call returns true without changing the frame. It keeps
	 * returning true until a call with active false resets step.
	 */
	public final boolean playAttack(boolean active, boolean shooting) {
		lift = 0;
		if (!active) {
			advanceIdle();
			idleTicks = 0;
			step = 0;
		} else if (!shooting) {
			if (step == attackFrames.length - 1)
				return true;
			if (step > attackFrames.length - 1)
				step = 0;
			frameWidth = LevelData.frameRects[attackFrames[step]][3];
			frameHeight = LevelData.frameRects[attackFrames[step]][2];
			originY = LevelData.frameRects[attackFrames[step]][0];
			originX = LevelData.frameRects[attackFrames[step]][1];
			if (LevelData.frameRects[attackFrames[step]].length > 4)
				imageIndex = LevelData.frameRects[attackFrames[step]][4];
			else
				imageIndex = 0;
			step++;
		} else if (shooting) {
			if (step == shootFrames.length - 1)
				return true;
			if (step > shootFrames.length - 1)
				step = 0;
			frameWidth = LevelData.frameRects[shootFrames[step]][3];
			frameHeight = LevelData.frameRects[shootFrames[step]][2];
			originY = LevelData.frameRects[shootFrames[step]][0];
			originX = LevelData.frameRects[shootFrames[step]][1];
			imageIndex = LevelData.frameRects[shootFrames[step]][4];
			step++;
		}
		return false;
	}

	/**
	 * With allowed false the character idles but step is kept, so the jump resumes where it
	 * stopped. With jumping false, step restarts from 0.
	 */
	public final boolean playJump(boolean jumping, boolean allowed) {
		lift = 0;
		if (!allowed)
			advanceIdle();
		else if (!jumping) {
			step = 0;
			advanceIdle();
		} else if (jumping) {
			if (step == jumpFrames.length - 1)
				return true;
			if (step > jumpFrames.length - 1)
				step = 0;
			frameWidth = LevelData.frameRects[jumpFrames[step]][3];
			frameHeight = LevelData.frameRects[jumpFrames[step]][2];
			originY = LevelData.frameRects[jumpFrames[step]][0];
			originX = LevelData.frameRects[jumpFrames[step]][1];
			if (LevelData.frameRects[jumpFrames[step]].length > 4)
				imageIndex = LevelData.frameRects[jumpFrames[step]][4];
			else
				imageIndex = 0;
			step++;
		}
		return false;
	}

	/**
	 * Lift rises by 5 on steps 2 to 15, reaching 70, then falls by 6 per step. It first drops to 0
	 * or below at step 27 (70 - 72 = -2). It is then clamped to 0 and the call returns true,
	 * before the end of fallFrames.
	 */
	public final boolean playFall(boolean active) {
		if (!active) {
			advanceIdle();
			lift = 0;
			step = 0;
		} else {
			if (step > 15)
				lift -= 6;
			else if (step > 1)
				lift += 5;
			if (step == fallFrames.length - 1)
				return true;
			if (step > fallFrames.length - 1)
				step = 0;
			frameWidth = LevelData.frameRects[fallFrames[step]][3];
			frameHeight = LevelData.frameRects[fallFrames[step]][2];
			originY = LevelData.frameRects[fallFrames[step]][0];
			originX = LevelData.frameRects[fallFrames[step]][1];
			imageIndex = LevelData.frameRects[fallFrames[step]][4];
			step++;
			if (lift <= 0 && step > 10) {
				lift = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Lift rises by 7 on steps 2 to 11, reaching 70, then falls by 7 per step. It reaches exactly
	 * 0 at step 21, and the call returns true there, before riseFrames ends.
	 */
	public final boolean playRise(boolean active) {
		if (!active) {
			advanceIdle();
			step = 0;
		} else {
			if (step > 11)
				lift -= 7;
			else if (step > 1)
				lift += 7;
			if (step == riseFrames.length - 1)
				return true;
			if (step > riseFrames.length - 1)
				step = 0;
			frameWidth = LevelData.frameRects[riseFrames[step]][3];
			frameHeight = LevelData.frameRects[riseFrames[step]][2];
			originY = LevelData.frameRects[riseFrames[step]][0];
			originX = LevelData.frameRects[riseFrames[step]][1];
			imageIndex = LevelData.frameRects[riseFrames[step]][4];
			step++;
			if (lift <= 0 && step > 10) {
				lift = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Frames 28 and 29 occupy steps 2 to 12, so eleven ticks subtract 6 each and move posX by 66
	 * units in total.
	 */
	public final boolean playSpecial(boolean active) {
		if (!active) {
			advanceIdle();
			step = 0;
		} else {
			if (specialSteps[step][0] == 28 || specialSteps[step][0] == 29) {
				frameWidth = LevelData.dimensions[1][0];
				frameHeight = LevelData.dimensions[1][1];
				posX -= 6;
			}
			if (step == specialSteps.length - 1)
				return true;
			if (step > specialSteps.length - 1)
				step = 0;
			lift = specialSteps[step][1];
			frameWidth = LevelData.frameRects[specialSteps[step][0]][3];
			frameHeight = LevelData.frameRects[specialSteps[step][0]][2];
			originY = LevelData.frameRects[specialSteps[step][0]][0];
			originX = LevelData.frameRects[specialSteps[step][0]][1];
			if (LevelData.frameRects[specialSteps[step][0]].length > 4)
				imageIndex = LevelData.frameRects[specialSteps[step][0]][4];
			else
				imageIndex = 0;
			step++;
		}
		return false;
	}
}
