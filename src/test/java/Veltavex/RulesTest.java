package Veltavex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    Phone.waitForTitle();
  }

  static int shoot(DuckFlock flock, int x, int y) {
    GameScreen.aimX = x;
    GameScreen.aimY = y;
    return flock.shootAt(x, y);
  }

  @Test
  public void coverStopsAShotAndADuckScoresOncePerLife() throws Exception {
    ResourceLoader.init(Phone.loadPack());
    DuckFlock flock = new DuckFlock();
    GameScreen.cameraX = GameScreen.bushX = GameScreen.hillX = GameScreen.treeX = 0;
    // Duck 0 jumps from x 40, y 72: after one tick its box is 40..60 x 71..87, under the tree line.
    flock.respawn(0, 0);
    flock.moveSprite(0, 1, 16, GameScreen.RIGHT_EDGE_FIXED);
    assertEquals(0, shoot(flock, 48, 75));
    // After 15 ticks the box is 48..68 x 59..75, and the tree line at x 56 is at 63.
    for (int tick = 2; tick <= 15; tick++) {
      flock.moveSprite(0, 1, 16, GameScreen.RIGHT_EDGE_FIXED);
    }
    assertEquals(5, shoot(flock, 56, 62));
    assertEquals(0, shoot(flock, 56, 62));
  }

  @Test
  public void aShotAtSprite7CostsPointsButNotBelowZero() throws Exception {
    new GameScreen(new Settings(), Phone.loadPack());
    GameScreen.cameraX = -114 << 16;
    GameScreen.bushX = GameScreen.hillX = GameScreen.treeX = 0;
    // Sprite 7 flies from x -35, y 10: with this view its box is 41..50 x 12..21.
    GameScreen.duckFlock.respawn(7, 0);
    GameScreen.duckFlock.moveSprite(7, 8, 20, 0x12c0000);
    GameScreen.aimX = 45;
    GameScreen.aimY = 15;
    GameScreen.score = 10;
    new Thread(new LoopTask()).start();
    KeyCanvas.lastAction = Canvas.FIRE;
    KeyCanvas.lastKey = -5;
    Phone.waitFor("the shot", () -> GameScreen.shakeOffset > 0);
    LoopTask.loopRunning = false;
    assertEquals(0, GameScreen.score);
  }

  @Test
  public void redKeyOnTheTitleEndsTheMidlet() throws Exception {
    Phone.display().keyPressed(JobsTest.RED_KEY);
    Phone.waitFor("the MIDlet to end", () -> !(Phone.current() instanceof KeyCanvas));
  }
}
