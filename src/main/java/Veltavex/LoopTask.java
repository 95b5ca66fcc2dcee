/*
 * Runs the game's input logic on its own thread. On each pass, unless GameScreen.paused is set,
 * step reads KeyCanvas's key state and writes GameScreen's shared statics for aim, view, score and
 * pause, then the thread sleeps about 50 ms. A FIRE or 0 key is consumed once by clearing
 * KeyCanvas.lastKey. fire keeps the shell count that drives the counter sprite and blinkMode.
 */
package Veltavex;

import javax.microedition.lcdui.Canvas;

/**
 * The game's logic thread: moves the aim, scrolls the view, fires and pauses, a step about every
 * 50 ms while loopRunning.
 */
class LoopTask
    implements Runnable {
  public static final int SHELLS = 8;
  public static final int AIM_STEP = 3;
  public static final int SHAKE = 3;
  public static boolean loopRunning;
  /** 0 makes GameScreen blink the shell counter: the shells are out and FIRE reloads. */
  public static int blinkMode;
  private int shells = SHELLS;

  public LoopTask() {
    blinkMode = 1;
  }

  public void run() {
    while (loopRunning) {
      if (!GameScreen.paused) {
        step();
      }
      try {
        Thread.sleep(50L);
      }
      catch (Exception e) {}
    }
  }

  private void step() {
    if (KeyCanvas.keyState != KeyCanvas.KEY_NONE) {
      switch (KeyCanvas.lastAction) {
        case Canvas.UP:
          // aimY stays within 9..SCREEN_HEIGHT-1, and aimX stays within 0..VIEW_WIDTH-1.
          GameScreen.aimY = Math.max(GameScreen.aimY - AIM_STEP, 9);
          break;
        case Canvas.DOWN:
          GameScreen.aimY = Math.min(GameScreen.aimY + AIM_STEP, GameScreen.SCREEN_HEIGHT - 1);
          break;
        case Canvas.LEFT:
          // The view scrolls only while the aim sits at an edge. cameraX is 16.16 fixed point, so
          // AIM_STEP << 16 moves it 3 pixels, for example from 60<<16 to 57<<16, stopping at 0.
          if (GameScreen.aimX == 0)
            GameScreen.cameraX = Math.max(GameScreen.cameraX - (AIM_STEP << 16), 0);
          GameScreen.aimX = Math.max(GameScreen.aimX - AIM_STEP, 0);
          break;
        case Canvas.RIGHT:
          if (GameScreen.aimX == GameScreen.VIEW_WIDTH - 1)
            GameScreen.cameraX = Math.min(GameScreen.cameraX + (AIM_STEP << 16),
                GameScreen.RIGHT_EDGE_FIXED - GameScreen.VIEW_WIDTH_FIXED);
          GameScreen.aimX = Math.min(GameScreen.aimX + AIM_STEP, GameScreen.VIEW_WIDTH - 1);
          break;
      }
    }
    if (KeyCanvas.lastKey != 0 && KeyCanvas.lastAction == Canvas.FIRE) {
      fire();
      KeyCanvas.lastKey = 0;
    }
    if (KeyCanvas.lastKey == Canvas.KEY_NUM0) {
      KeyCanvas.lastKey = 0;
      // While paused, run skips step, so a 0 press cannot resume the game from here.
      GameScreen.pausedAt = System.currentTimeMillis();
      GameScreen.paused = true;
    }
  }

  private void fire() {
    // An empty gun reloads on FIRE instead of shooting, and returns early so the reload costs no
    // shot.
    if (shells == 0) {
      shells = SHELLS;
      blinkMode = 1;
      GameScreen.shellCounter.setFrame(shells);
      GameScreen.shellIcon.setVisible(true);
      GameScreen.shellCounter.setVisible(true);
      return;
    }
    shells--;
    GameScreen.shellCounter.setFrame(shells);
    if (shells == 0) {
      blinkMode = 0;
    }
    // A negative hit value lowers the score, but the score is floored at 0: 3 plus -5 gives 0.
    GameScreen.score = Math.max(GameScreen.score + GameScreen.duckFlock.shootAt(GameScreen.aimX, GameScreen.aimY), 0);
    GameScreen.shakeOffset = SHAKE;
  }
}
