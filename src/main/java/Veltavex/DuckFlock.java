/*
 * Simulates eleven shootable sprites in 16.16 fixed point. Each frame, moveSprites applies gravity
 * and velocity, projects world x to a screen column with a per-sprite parallax factor, advances
 * the animation and respawns sprites that leave the world. shootAt tests an aim point against
 * those sprites and returns the summed points. Every sprite reads its start position, velocity,
 * gravity and animation from a random row of its own block in spawnTable. A hit switches the
 * sprite to the next animation row, marks it killed and makes it fall. The sprite at index 10
 * stays hidden and is neither moved nor tested until spawnDelay counts down to zero.
 */
package Veltavex;

import com.siemens.mp.game.Sprite;

class DuckFlock {
	/**
	 * 0.25 in 16.16 fixed point, used as the fall acceleration of a shot sprite in pixels per
	 * frame per frame.
	 */
	private static final int FIXED_QUARTER = 16384;
	private static final int SPRITE_COUNT = 11;
	public Sprite sprites[] = new Sprite[SPRITE_COUNT];
	/**
	 * World position in 16.16 fixed point; the pixel value is this shifted right by 16.
	 */
	private int xFixed[] = new int[SPRITE_COUNT];
	private int yFixed[] = new int[SPRITE_COUNT];
	/**
	 * Screen column from the last moveSprite call; checkHit measures the hit box from here, so the
	 * test matches where the sprite was last drawn.
	 */
	private int screenX[] = new int[SPRITE_COUNT];
	private int velocityX[] = new int[SPRITE_COUNT];
	private int velocityY[] = new int[SPRITE_COUNT];
	/**
	 * Added to velocityY each frame; zero for level flyers until a hit sets FIXED_QUARTER.
	 */
	private int gravity[] = new int[SPRITE_COUNT];
	/**
	 * Hit box edges in pixels relative to screenX and the sprite's pixel y; the Fixed copies hold
	 * the same x values in 16.16 for the world-space tests in moveSprite.
	 */
	private int hitMinX[] = new int[SPRITE_COUNT];
	private int hitMaxX[] = new int[SPRITE_COUNT];
	private int hitMinY[] = new int[SPRITE_COUNT];
	private int hitMaxY[] = new int[SPRITE_COUNT];
	private int hitMinXFixed[] = new int[SPRITE_COUNT];
	private int hitMaxXFixed[] = new int[SPRITE_COUNT];
	/**
	 * Hit box bottom in 16.16; a sprite whose y is above minus this value has risen fully past the
	 * top and is marked inactive.
	 */
	private int offscreenTopFixed[] = new int[SPRITE_COUNT];
	/**
	 * First spawnTable row of the sprite's block, paired with spawnRange as its row count; respawn
	 * reads a row in [variantBase, variantBase + spawnRange).
	 */
	private int variantBase[] = new int[SPRITE_COUNT];
	private int spawnRange[] = new int[SPRITE_COUNT];
	/**
	 * Returned by checkHit on a hit; sprites 7 and 8 are built with -25, so hitting them lowers
	 * the sum that shootAt returns.
	 */
	private int points[] = new int[SPRITE_COUNT];
	/**
	 * 1 once shot, or for sprite 10 once its countdown runs out; checkHit ignores a killed sprite
	 * until respawn sets this back to 0.
	 */
	private int killedFlag[] = new int[SPRITE_COUNT];
	/**
	 * animSet picks a row of animFrames; animFrame is the index of the entry nextFrame reads next.
	 */
	private int animSet[] = new int[SPRITE_COUNT];
	private int animFrame[] = new int[SPRITE_COUNT];
	public boolean active[] = new boolean[SPRITE_COUNT];
	/**
	 * Frames left before sprite 10 appears; the constructor sets 50 to 249, and it then stays at
	 * 0.
	 */
	private int spawnDelay;
	private int bonusCountdown;
	/**
	 * A non-negative entry is a sprite frame; a negative entry -n sends the index n entries back.
	 * In row 0, after frame 6 the index reaches 7, reads -7 and returns to 0. A hit moves a sprite
	 * from row k to row k + 1, so rows 1, 3, 5, 7, 9 and 11 are the shot versions.
	 */
	protected static int animFrames[][] = {
			{ 0, 1, 2, 3, 4, 5, 6, -7 }, { 14, 15, 16, 17, 18, 19, 20, -1 }, { 7, 8, 9, 10, 11, 12, 13, -7 },
			{ 21, 22, 23, 24, 25, 26, 27, -1 }, { 0, -1 }, { 1, 2, 3, 4, 5, 6, 7, -1 },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 7, 6, 5, 5, 5, -8 }, { 8, 9, 10, 11, 12, 13, 14, 15, 16, 16, -1 },
			{ 0, 1, 2, 3, 4, 5, 6, -7 }, { 0, 1, 2, 3, 4, 5, 6, -1 }, { 0, -1 }, { 0, 0, 1, 2, 3, -1 } };
	/**
	 * Blocks set by initSprite: rows 0-21 serve sprites 0 and 1, 22-30 sprites 2-4, 31-33 sprites
	 * 5 and 6, 34-35 sprite 7, 36-37 sprite 8, 38 sprite 9 and 39-41 sprite 10. Positions are
	 * pixels; velocities and gravity are 16.16, so 36864 is 0.5625 pixel per frame.
	 */
	protected static final int spawnTable[][] = { // spawnX, spawnY, velocityX, velocityY, gravity, animationIndex
			{ 40, 72, 36864, -61440, 592, 2 }, { 20, 72, 49152, -65536, 512, 2 },
			{ 90, 72, 36864, -61440, 592, 2 }, { 70, 72, 49152, -65536, 512, 2 },
			{ 160, 72, -38912, -61440, 592, 0 }, { 180, 72, -49152, -65536, 512, 0 },
			{ 110, 72, -38912, -61440, 592, 0 }, { 130, 72, -49152, -65536, 512, 0 },
			{ 40, 72, 36864, -61440, 592, 2 }, { 20, 72, 49152, -65536, 512, 2 }, { 90, 72, 36864, -61440, 592, 2 },
			{ 70, 72, 45056, -65536, 512, 2 }, { 160, 72, -38912, -61440, 592, 0 }, { 180, 72, -49152, -65536, 512, 0 },
			{ 110, 72, -38912, -61440, 592, 0 }, { 130, 72, -49152, -65536, 512, 0 }, { -60, 32, 57344, 0, 0, 2 },
			{ -60, 42, 49152, 0, 0, 2 }, { -24, 18, 38912, 0, 0, 2 }, { 220, 28, -59392, 0, 0, 0 },
			{ 220, 48, -59392, 0, 0, 0 }, { 220, 18, -38912, 0, 0, 0 }, { 20, 52, 34304, -32768, 256, 2 },
			{ 50, 52, 29696, -40960, 256, 2 }, { 100, 52, 24576, -40960, 256, 2 },
			{ 100, 52, -34304, -32768, 256, 0 }, { 150, 52, -29696, -40960, 256, 0 },
			{ 180, 52, -24576, -40960, 256, 0 }, { -20, 21, 28672, 0, 0, 2 }, { -20, 28, 20480, 0, 0, 2 },
			{ 220, 13, -62976, 0, 0, 0 }, { -54, 10, 20480, 0, 0, 2 }, { 340, 10, -20480, 0, 0, 0 },
			{ 360, 15, -24576, 0, 0, 0 }, { -35, 10, 43008, 0, 0, 10 }, { 320, 12, -43008, 0, 0, 10 },
			{ 320, 15, -61440, 0, 0, 8 }, { 320, 12, -53248, 0, 0, 8 }, { 83, 22, 0, 0, 0, 4 }, { 40, 40, 0, 0, 0, 6 },
			{ 80, 40, 0, 0, 0, 6 }, { 120, 40, 0, 0, 0, 6 } };

	public DuckFlock() throws Exception {
		// The absolute remainder of nextInt by 200 lies in 0..199, so the delay is 50 to 249
		// frames.
		spawnDelay = Math.abs(Dice.rng.nextInt() % 200) + 50;
		bonusCountdown = 70;
		initSprite(0, ResourceLoader.spritePixels1, 24, 20, ResourceLoader.spriteMask1, 28, 0, 0, 20, 0, 16, 0, 22, 5);
		initSprite(1, ResourceLoader.spritePixels1, 24, 20, ResourceLoader.spriteMask1, 28, 20, 0, 20, 0, 16, 0, 22, 5);
		initSprite(2, ResourceLoader.spritePixels2, 16, 13, ResourceLoader.spriteMask2, 28, 0, 0, 14, 1, 11, 22, 9, 15);
		initSprite(3, ResourceLoader.spritePixels2, 16, 13, ResourceLoader.spriteMask2, 28, 7, 0, 14, 1, 11, 22, 9, 15);
		initSprite(4, ResourceLoader.spritePixels2, 16, 13, ResourceLoader.spriteMask2, 28, 3, 0, 14, 1, 11, 22, 9, 15);
		initSprite(5, ResourceLoader.spritePixels3, 16, 10, ResourceLoader.spriteMask3, 28, 0, 0, 11, 0, 9, 31, 3, 25);
		initSprite(6, ResourceLoader.spritePixels3, 16, 10, ResourceLoader.spriteMask3, 28, 1, 0, 11, 0, 9, 31, 3, 25);
		initSprite(7, ResourceLoader.spritePixels4, 16, 18, ResourceLoader.spriteMask4, 4, 0, 2, 11, 2, 11, 34, 2, -25);
		initSprite(8, ResourceLoader.spritePixels5, 16, 7, ResourceLoader.spriteMask5, 7, 0, 2, 12, 0, 6, 36, 2, -25);
		initSprite(9, ResourceLoader.spritePixels6, 16, 20, ResourceLoader.spriteMask6, 8, 0, 2, 8, 8, 18, 38, 1, 25);
		initSprite(10, ResourceLoader.spritePixels7, 32, 40, ResourceLoader.spriteMask7, 17,
				Math.abs(Dice.rng.nextInt() % 3), 7, 23, 10, 40, 39, 3, 25);
		// respawn inside initSprite made sprite 10 visible; it is hidden again until moveSprites
		// shows it once spawnDelay is 0.
		sprites[10].setVisible(false);
	}

	/**
	 * Builds sprite i, stores its hit box and spawn data and places it on a random row of its
	 * block. With firstSpawnRow 22 and spawnRows 9, as for sprites 2 to 4, respawn gets 0..8 and
	 * reads rows 22 to 30.
	 */
	public void initSprite(int i, byte spriteData[], int width, int height, byte spriteMask[], int frameCount,
	                       int bitOffset, int hitLeft, int hitRight, int hitTop, int hitBottom, int firstSpawnRow, int spawnRows,
	                       int hitPoints) throws Exception {
		sprites[i] = new Sprite(spriteData, 0, width, height, spriteMask, 0, frameCount);
		hitMaxX[i] = hitRight;
		hitMinX[i] = hitLeft;
		hitMinY[i] = hitTop;
		hitMaxY[i] = hitBottom;
		hitMinXFixed[i] = hitLeft << 16;
		hitMaxXFixed[i] = hitRight << 16;
		offscreenTopFixed[i] = hitBottom << 16;
		variantBase[i] = firstSpawnRow;
		spawnRange[i] = spawnRows;
		points[i] = hitPoints;
		respawn(i, Math.abs(Dice.rng.nextInt() % spawnRows));
	}

	/**
	 * spawnIndex is relative to the sprite's block. The closing setFrame already advances
	 * animFrame to 1, so the first moveSprite after a respawn shows the row's second entry.
	 */
	public void respawn(int spriteIndex, int spawnIndex) {
		spawnIndex += variantBase[spriteIndex];
		active[spriteIndex] = true;
		xFixed[spriteIndex] = spawnTable[spawnIndex][0] << 16;
		yFixed[spriteIndex] = spawnTable[spawnIndex][1] << 16;
		killedFlag[spriteIndex] = 0;
		sprites[spriteIndex].setVisible(true);
		animSet[spriteIndex] = spawnTable[spawnIndex][5];
		animFrame[spriteIndex] = 0;
		velocityX[spriteIndex] = spawnTable[spawnIndex][2];
		velocityY[spriteIndex] = spawnTable[spawnIndex][3];
		gravity[spriteIndex] = spawnTable[spawnIndex][4];
		sprites[spriteIndex].setFrame(nextFrame(spriteIndex));
	}

	/**
	 * Called once per frame. Multiplier 8 with shift 19 works as a plain shift of 16, shift 20
	 * halves the camera offset, and multiplier 2 with shift 16 doubles it, which gives each group
	 * its own parallax.
	 */
	public void moveSprites() {
		moveSprite(0, 1, 16, GameScreen.RIGHT_EDGE_FIXED);
		moveSprite(1, 1, 16, GameScreen.RIGHT_EDGE_FIXED);
		moveSprite(2, 8, 19, 0xfa0000);
		moveSprite(3, 8, 19, 0xfa0000);
		moveSprite(4, 8, 19, 0xfa0000);
		moveSprite(5, 8, 20, 0x12c0000);
		moveSprite(6, 8, 20, 0x12c0000);
		moveSprite(7, 8, 20, 0x12c0000);
		moveSprite(8, 8, 20, 0x12c0000);
		moveSprite(9, 1, 16, GameScreen.RIGHT_EDGE_FIXED);
		if (spawnDelay == 0) {
			sprites[10].setVisible(true);
			moveSprite(10, 2, 16, GameScreen.RIGHT_EDGE_FIXED);
			// At zero the bonus sprite falls and is marked killed so it can no longer be shot. The
			// count then sits at -1, so this happens once. One already shot is falling and stays so.
			if (bonusCountdown == 0 && killedFlag[10] == 0) {
				animFrame[10] = 0;
				animSet[10]++;
				gravity[10] = FIXED_QUARTER;
				killedFlag[10] = 1;
				bonusCountdown--;
			} else if (bonusCountdown > 0) {
				bonusCountdown--;
			}
		} else {
			spawnDelay--;
		}
	}

	/**
	 * Velocity is updated before position, so gravity acts in the same frame. Returns false when
	 * the sprite left sideways and was respawned, or fell below the screen; otherwise true, with
	 * active telling whether it overlaps the camera window.
	 */
	public boolean moveSprite(int spriteIndex, int screenXMultiplier, int screenXShift, int rightLimit) {
		velocityY[spriteIndex] += gravity[spriteIndex];
		int x = xFixed[spriteIndex] += velocityX[spriteIndex];
		int y = yFixed[spriteIndex] += velocityY[spriteIndex];
		// With x - cameraX at 100 pixels, multiplier 8 and shift 20 give (100 << 16) * 8 >> 20 =
		// 50, so that group moves at half the camera's rate.
		screenX[spriteIndex] = (x - GameScreen.cameraX) * screenXMultiplier >> screenXShift;
		sprites[spriteIndex].setPosition(screenX[spriteIndex], y >> 16);
		sprites[spriteIndex].setFrame(nextFrame(spriteIndex));
		// A sprite respawns only when it leaves in its direction of travel: moving left with its
		// hit box right edge below -8 in fixed units, or moving right past rightLimit.
		if (x + hitMaxXFixed[spriteIndex] < -8 && velocityX[spriteIndex] < 0 || x > rightLimit && velocityX[spriteIndex] > 0) {
			respawn(spriteIndex, Math.abs(Dice.rng.nextInt() % spawnRange[spriteIndex]));
			return false;
		}
		// Rising past the top only deactivates the sprite; it keeps being moved each frame and is
		// not respawned here.
		if (y < -offscreenTopFixed[spriteIndex]) {
			active[spriteIndex] = false;
			return true;
		}
		if (y > GameScreen.SCREEN_HEIGHT_FIXED) {
			active[spriteIndex] = false;
			// A shot sprite that fell out respawns, except in animation row 5 (sprite 9 once shot)
			// and sprite 10, which stay below the screen. An unshot sprite that falls out is only
			// deactivated.
			if (killedFlag[spriteIndex] == 1 && animSet[spriteIndex] != 5 && spriteIndex != 10) {
				respawn(spriteIndex, Math.abs(Dice.rng.nextInt() % spawnRange[spriteIndex]));
			}
			return false;
		}
		// Active while the world span [x, x + hit right edge] overlaps [cameraX, cameraX +
		// VIEW_WIDTH_FIXED].
		if (GameScreen.cameraX <= x + hitMaxXFixed[spriteIndex] && GameScreen.cameraX + GameScreen.VIEW_WIDTH_FIXED >= x) {
			active[spriteIndex] = true;
			return true;
		}
		active[spriteIndex] = false;
		return true;
	}

	/**
	 * Each layer table holds one outline height per 8-pixel column. A group of sprites is tested
	 * only when GameScreen.aimY is at or above that layer's height at the aim column. The column
	 * index uses GameScreen.aimX and aimY, while checkHit uses the parameters.
	 */
	public int shootAt(int aimX, int aimY) {
		byte treeTop[] = { 72, 70, 69, 66, 65, 64, 64, 63, 63, 63, 63, 63, 63, 64, 65, 66, 67, 67, 68, 68, 69, 70, 70, 72, 72, 72, 70, 68,
				66, 64, 64 };
		byte hillTop[] = { 47, 45, 43, 42, 41, 41, 43, 43, 44, 45, 45, 45, 53, 54, 53, 53, 52, 53, 54, 53, 52, 51, 50, 48, 47, 47 };
		byte bushTop[] = { 47, 46, 31, 29, 46, 46, 47, 47, 47, 47, 47, 47, 43, 36, 29, 26, 26, 23, 23 };
		int scored = 0;
		// For aimX 23 pixels right of bushX, the index is (23 + 1) >> 3 = 3; it must stay inside
		// the table, so the aim has to lie over that layer's span.
		int index = -GameScreen.bushX + GameScreen.aimX + 1 >> 3;
		if (GameScreen.aimY <= bushTop[index]) {
			scored += checkHit(5, aimX, aimY);
			scored += checkHit(6, aimX, aimY);
			scored += checkHit(7, aimX, aimY);
			scored += checkHit(8, aimX, aimY);
		}
		index = -GameScreen.hillX + GameScreen.aimX >> 3;
		if (GameScreen.aimY <= hillTop[index]) {
			scored += checkHit(2, aimX, aimY);
			scored += checkHit(3, aimX, aimY);
			scored += checkHit(4, aimX, aimY);
			scored += checkHit(9, aimX, aimY);
		}
		index = -GameScreen.treeX + GameScreen.aimX >> 3;
		if (GameScreen.aimY <= treeTop[index]) {
			scored += checkHit(0, aimX, aimY);
			scored += checkHit(1, aimX, aimY);
		}
		// Sprite 10 is tested only once spawnDelay has reached 0, and without any layer test.
		if (spawnDelay == 0)
		{
			scored += checkHit(10, aimX, aimY);
		}
		return scored;
	}

	/**
	 * Returns the sprite's points when the aim lies in its hit box, measured from screenX and the
	 * pixel y with both edges inclusive; a killed sprite scores 0. For screenX 30 and a hit box of
	 * 0..20, aimX 30 to 50 counts.
	 */
	public int checkHit(int spriteIndex, int aimX, int aimY) {
		// Rumble length per sprite index, in sprite order.
		int vibrationLength[] = { 20, 20, 15, 15, 15, 10, 10, 15, 15, 5, 35 };
		if (killedFlag[spriteIndex] != 0) {
			return 0;
		}
		int spriteY = yFixed[spriteIndex] >> 16;
		if (aimX > screenX[spriteIndex] + hitMaxX[spriteIndex]
				|| aimX < screenX[spriteIndex] + hitMinX[spriteIndex]) {
			return 0;
		}
		if (aimY > spriteY + hitMaxY[spriteIndex] || aimY < spriteY + hitMinY[spriteIndex]) {
			return 0;
		}
		if (killedFlag[spriteIndex] != 0) {
			return 0;
		}
		// A hit starts the next animation row from its first entry, sets falling gravity and
		// quarters the vertical speed. A sprite rising at -65536, one pixel per frame, goes on at
		// -16384 before gravity turns it down.
		animFrame[spriteIndex] = 0;
		animSet[spriteIndex]++;
		gravity[spriteIndex] = FIXED_QUARTER;
		velocityY[spriteIndex] >>= 2;
		killedFlag[spriteIndex] = 1;
		GameScreen.vibrate(vibrationLength[spriteIndex]);
		GameScreen.playTone(240, 25);
		return points[spriteIndex];
	}

	/**
	 * Returns the entry at animFrame and advances. On a negative entry -n it moves back n and
	 * returns that entry without advancing, so the next call shows the same frame again. A
	 * trailing -1 therefore holds the last frame: in row 1, index 7 goes back to 6 and returns 20,
	 * and every later call still yields 20.
	 */
	public int nextFrame(int spriteIndex) {
		int frame = animFrames[animSet[spriteIndex]][animFrame[spriteIndex]];
		if (frame < 0) {
			animFrame[spriteIndex] += frame;
			frame = animFrames[animSet[spriteIndex]][animFrame[spriteIndex]];
		} else {
			animFrame[spriteIndex]++;
		}
		return frame;
	}

	public void reset() {
	}
}
