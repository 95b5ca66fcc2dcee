/*
 * Runs one timed round of a duck-shooting game on a 104×80 back buffer. The constructor resets the
 * shared static state, builds the scenery, duck and HUD sprites, and starts a 90-second countdown.
 * run() starts a LoopTask thread and then spins a frame loop on the calling thread. Each frame it
 * advances the clock, derives parallax positions from the 16.16 fixed-point cameraX, moves the
 * ducks, refreshes the HUD and blits the frame. When the round ends it stops the logic thread,
 * shows a closing message, and records a new best score only for a round that ran out of time
 * rather than being aborted.
 */
package Veltavex;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Sprite;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen
    extends KeyCanvas {
  /**
   * Sizes in pixels; each _FIXED twin is the same size in 16.16 fixed point, e.g. 200 << 16 =
   * 13107200 and 80 << 16 = 5242880.
   */
  public static final int SCREEN_WIDTH = 104;
  public static final int RIGHT_EDGE = 200;
  public static final int RIGHT_EDGE_FIXED = 13107200;
  public static final int VIEW_WIDTH = 101;
  public static final int VIEW_WIDTH_FIXED = 6619136;
  public static final int SCREEN_HEIGHT = 80;
  public static final int SCREEN_HEIGHT_FIXED = 5242880;
  /**
   * Public statics, so other classes can read or change round state while the frame loop runs.
   */
  public static boolean timeUp;
  public static boolean running;
  public static boolean paused;
  public static boolean ready = false;
  private boolean flashOn;
  private boolean blinkOn;
  private boolean aborted;
  private static Image frameImage;
  private static ExtendedImage screenBuffer = null;
  private static GraphicObjectManager spriteManager;
  private GraphicObjectManager hudManager;
  public static Sprite shellCounter;
  public static Sprite shellIcon;
  private Sprite timerMinutes;
  private Sprite timerSeparator;
  private Sprite timerTensSeconds;
  private Sprite timerOnesSeconds;
  private Sprite groundSprite;
  private Sprite bushSprite;
  private Sprite scoreThousands;
  private Sprite scoreHundreds;
  private Sprite scoreTens;
  private Sprite scoreOnes;
  private Sprite hillSprite;
  private Sprite treeSprite;
  private Sprite crosshair;
  private Sprite birdLeft;
  private Sprite birdRight;
  public static DuckFlock duckFlock;
  private static Settings settings;
  /**
   * lastScore caches the value last drawn, so the score digits are redrawn only when score
   * changes.
   */
  public static int score;
  public static int lastScore;
  /**
   * Camera position in 16.16 fixed point; the constructor sets 3932160, which is 60 << 16.
   */
  public static int cameraX;
  /**
   * Vertical pixel offset for the sprite layer; the frame loop lowers it by one each frame until
   * it reaches zero.
   */
  public static int shakeOffset;
  public static int aimX;
  public static int aimY;
  public static int birdLeftX;
  public static int birdRightX;
  public static int bushX;
  public static int hillX;
  public static int treeX;
  /**
   * Frame counter driving the crosshair flicker cycle in run().
   */
  private int flashCounter;
  /**
   * Time the game was paused; resuming pushes the next clock tick later by the time elapsed since
   * then.
   */
  public static long pausedAt;
  /**
   * Absolute time of the next one-second countdown tick.
   */
  private long nextTickMillis;
  /**
   * Seconds left in the round; it starts at 90 and the round ends once it drops below zero.
   */
  private int countdown;
  private int countdownTemp;
  private LoopTask loopTask = new LoopTask();
  private Melody melody;
  private MelodyComposer composer;

  /**
   * Must run after duckFlock exists, because it adds duckFlock.sprites to spriteManager. Any
   * exception is swallowed, which leaves later sprites unset.
   */
  private void initSprites() {
    try {
      // Initialize ground sprite
      groundSprite = new Sprite(ResourceLoader.groundImage, 0, 120, 35, null, 0, 1);
      groundSprite.setPosition(0, 0);
      groundSprite.setVisible(true);
      groundSprite.setFrame(0);

      // Initialize bush sprite
      bushSprite = new Sprite(ResourceLoader.bushImage, 0, 152, 35, ResourceLoader.bushPalette, 0, 1);
      bushSprite.setPosition(0, 0);
      bushSprite.setVisible(true);
      bushSprite.setFrame(0);

      // Initialize hill sprite
      hillSprite = new Sprite(ResourceLoader.hillImage, 0, 200, 30, ResourceLoader.hillPalette, 0, 1);
      hillSprite.setPosition(0, 0);
      hillSprite.setVisible(true);
      hillSprite.setFrame(0);

      // Initialize tree sprite
      treeSprite = new Sprite(ResourceLoader.treeImage, 0, 240, 18, ResourceLoader.treePalette, 0, 1);
      treeSprite.setPosition(0, 0);
      treeSprite.setVisible(true);
      treeSprite.setFrame(0);

      // Initialize bird sprites
      birdLeft = new Sprite(ResourceLoader.birdImage, 0, 32, 71, ResourceLoader.birdPalette, 0, 2);
      birdLeft.setPosition(0, 8);
      birdLeft.setVisible(true);
      birdLeft.setFrame(0);
      
      birdRight = new Sprite(ResourceLoader.birdImage, 0, 32, 71, ResourceLoader.birdPalette, 0, 2);
      birdRight.setPosition(0, 8);
      birdRight.setVisible(true);
      birdRight.setFrame(1);

      // Initialize crosshair sprite
      crosshair = new Sprite(ResourceLoader.crosshairImage, 0, 24, 20, ResourceLoader.crosshairPalette, 0, 1);
      crosshair.setPosition(40, 40);
      crosshair.setVisible(true);
      crosshair.setFrame(0);

      // Add all sprites to manager in draw order
      spriteManager.addObject(groundSprite);
      spriteManager.addObject(duckFlock.sprites[5]);
      spriteManager.addObject(duckFlock.sprites[6]);
      spriteManager.addObject(duckFlock.sprites[7]);
      spriteManager.addObject(duckFlock.sprites[8]);
      spriteManager.addObject(bushSprite);
      spriteManager.addObject(duckFlock.sprites[9]);
      spriteManager.addObject(duckFlock.sprites[2]);
      spriteManager.addObject(duckFlock.sprites[3]);
      spriteManager.addObject(duckFlock.sprites[4]);
      spriteManager.addObject(hillSprite);
      spriteManager.addObject(duckFlock.sprites[0]);
      spriteManager.addObject(duckFlock.sprites[1]);
      spriteManager.addObject(treeSprite);
      spriteManager.addObject(birdLeft);
      spriteManager.addObject(birdRight);
      spriteManager.addObject(duckFlock.sprites[10]);
      spriteManager.addObject(crosshair);
    }
    catch (Exception e) {}
  }

  /**
   * Builds timer, score and shell HUD digits from the 12-frame digit image. Frames 0–9 are digits;
   * frames 10 and 11 are used for the separator and shell icon.
   */
  private void initHud() {
    try {
      // Initialize timer display
      timerMinutes = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      timerSeparator = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      timerTensSeconds = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      timerOnesSeconds = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);

      timerMinutes.setPosition(0, 1);
      timerSeparator.setPosition(4, 1);
      timerTensSeconds.setPosition(10, 1);
      timerOnesSeconds.setPosition(17, 1);

      timerMinutes.setVisible(true);
      timerSeparator.setVisible(true);
      timerTensSeconds.setVisible(true);
      timerOnesSeconds.setVisible(true);

      // Frames 1, 3 and 0 show the starting 90 seconds as 1:30 before updateTimer first runs.
      timerMinutes.setFrame(1);
      timerSeparator.setFrame(10);
      timerTensSeconds.setFrame(3);
      timerOnesSeconds.setFrame(0);

      hudManager.addObject(timerMinutes);
      hudManager.addObject(timerSeparator);
      hudManager.addObject(timerTensSeconds);
      hudManager.addObject(timerOnesSeconds);

      // Initialize score display
      scoreThousands = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      scoreHundreds = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      scoreTens = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      scoreOnes = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);

      scoreThousands.setPosition(76, 1);
      scoreHundreds.setPosition(82, 1);
      scoreTens.setPosition(88, 1);
      scoreOnes.setPosition(94, 1);

      scoreThousands.setVisible(true);
      scoreHundreds.setVisible(true);
      scoreTens.setVisible(true);
      scoreOnes.setVisible(true);

      hudManager.addObject(scoreThousands);
      hudManager.addObject(scoreHundreds);
      hudManager.addObject(scoreTens);
      hudManager.addObject(scoreOnes);

      // Initialize shell counter
      shellIcon = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);
      shellCounter = new Sprite(ResourceLoader.digitImage, 0, 8, 7, ResourceLoader.digitPalette, 0, 12);

      shellCounter.setPosition(43, 1);
      shellIcon.setPosition(50, 1);

      shellIcon.setVisible(true);
      shellCounter.setVisible(true);

      hudManager.addObject(shellIcon);
      hudManager.addObject(shellCounter);
      shellIcon.setFrame(11);
      shellCounter.setFrame(8);
    }
    catch (Exception e) {}
  }

  /**
   * Splits score into decimal digits by repeated division, e.g. 1234 gives frames 4, 3, 2 and 1.
   * Only the lowest four digits are shown.
   */
  public void updateScore() {
    if (score != lastScore) {
      int current = score;

      scoreOnes.setFrame(current % 10);
      int tens = current / 10;

      scoreTens.setFrame(tens % 10);
      int hundreds = tens / 10;

      scoreHundreds.setFrame(hundreds % 10);
      int thousands = hundreds / 10;

      scoreThousands.setFrame(thousands % 10);
      lastScore = score;
    }
  }

  /**
   * Shows countdown as minute:seconds with a minute digit of 0 or 1. For 90: the minute frame is
   * 1, the remainder 30 gives ones 0 and tens 3. For a negative countdown the display is left as
   * it is.
   */
  public void updateTimer() {
    countdownTemp = countdown;
    if (countdownTemp < 0)
      return;

    if (countdownTemp < 60) {
      timerMinutes.setFrame(0);
    }
    else {
      timerMinutes.setFrame(1);
      countdownTemp -= 60;
    }

    timerOnesSeconds.setFrame(countdownTemp % 10);
    countdownTemp /= 10;
    timerTensSeconds.setFrame(countdownTemp);
  }

  /**
   * Vibrates only while the vibrate setting flag is zero; playTone below follows the same rule
   * using the sound flag.
   */
  public static void vibrate(int duration) {
    if (Settings.vibrateDisabled == 0) {
      Vibrator.triggerVibrator(duration);
    }
  }

  public static void playTone(int note, int duration) {
    if (Settings.soundDisabled == 0) {
      Sound.playTone(note, duration);
    }
  }

  /**
   * Composes the end-of-round jingle at 120 BPM and starts it; run() later stops it with
   * Melody.stop().
   */
  private void playMelody() {
    try {
      composer = new MelodyComposer();
      composer.setBPM(120);
      composer.appendNote(40, 3);
      composer.appendNote(41, 4);
      composer.appendNote(40, 4);
      composer.appendNote(38, 3);
      composer.appendNote(36, 3);
      composer.appendNote(35, 3);
      composer.appendNote(36, 4);
      composer.appendNote(35, 4);
      composer.appendNote(33, 3);
      composer.appendNote(32, 3);
      composer.appendNote(33, 3);
      composer.appendNote(60, 4);
      composer.getMelody().play();
    }
    catch (Exception e) {
      System.out.println("Melody stuff is broke");
    }
  }

  /**
   * Resets every shared static before building the sprites, because the statics persist between
   * rounds.
   */
  public GameScreen(Settings settings,
                    ResourceLoader loader) {
    LoopTask.loopRunning = true;
    GameScreen.settings = settings;
    score = 0;
    lastScore = score;
    timeUp = false;
    paused = false;
    aimX = 50;
    aimY = 40;
    cameraX = 3932160;
    shakeOffset = 0;
    this.flashCounter = 0;

    ResourceLoader.init(loader);
    try {
      spriteManager = new GraphicObjectManager();
      hudManager = new GraphicObjectManager();
      // duckFlock is created before initSprites, which reads its sprite array.
      duckFlock = new DuckFlock();

      initSprites();
      initHud();

      frameImage = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
      screenBuffer = new ExtendedImage(frameImage);
      screenBuffer.clear( (byte) 0);
    }

    catch (Exception e) {}
    System.gc();
    ready = true;
    // The first tick falls one second after construction, so the clock shows 90 for a full second.
    nextTickMillis = System.currentTimeMillis() + 1000L;
    countdown = 90;
    System.out.println("End of GS: " + Runtime.getRuntime().freeMemory());
  }

  /**
   * Releases the resources held by the ResourceLoader.
   */
  public void releaseGraphics() {
    ResourceLoader.releaseImages();
  }

  /**
   * paints the back buffer onto the screen
   * @param g Graphics
   */
  public void paint(Graphics g) {
    if (screenBuffer != null && ready) {
      screenBuffer.blitToScreen(0, 0);
    }
  }

  public int getResult() {
    return 0;
  }

  /**
   * Frame loop. The thread runs until timeUp or key -12 clears running; afterwards it plays the
   * ending and saves the score.
   */
  public void run() {
    running = true;
    Thread gameLogicThread = new Thread(loopTask);
    gameLogicThread.start();

    while (running) {
      try {
        // Yields instead of sleeping, so the frame rate is limited only by the work done each
        // pass.
        Thread.yield();
      }
      catch (Exception e) {}

      if (!paused) {
        if (System.currentTimeMillis() > nextTickMillis && !timeUp) {
          this.countdown--;
          if (this.countdown < 5) {
            vibrate(3);
            playTone(300, 3);
          }
          if (countdown < 0)
            timeUp = true;
          // Adds to the previous deadline instead of the current time, so late frames do not make
          // the clock drift.
          nextTickMillis += 1000L;
          updateTimer();
        }
        // Update background position based on camera
        bushX = (((-cameraX * 8) >> 20) + 1);
        hillX = -cameraX >> 16;
        treeX = -cameraX * 20 >> 20;
        groundSprite.setPosition( ( -cameraX * 4) >> 20, 13);
        bushSprite.setPosition(bushX, 21);
        hillSprite.setPosition(hillX, 40);
        treeSprite.setPosition(treeX, 62);

        // Update crosshair position
        crosshair.setPosition(aimX - 10, aimY - 10);

        // Update bird positions
        birdLeftX = ( ( -cameraX) >> 15) + 40;
        birdRightX = ( ( -cameraX) >> 15) + 200;
        birdLeft.setPosition(birdLeftX, 9);
        birdRight.setPosition(birdRightX, 9);

        // Update duck flock
        duckFlock.moveSprites();

        updateScore();

      }
      else if (KeyCanvas.lastKey == KEY_NUM0
               && KeyCanvas.keyState == KEY_PRESSED) {
        paused = false;
        KeyCanvas.lastKey = 0;
        // Shifts the deadline by the paused time; a 5000 ms pause moves the next tick 5000 ms
        // later, so paused time is not counted.
        nextTickMillis = nextTickMillis + (System.currentTimeMillis() - pausedAt);
      }

      // In the last seconds the timer digits toggle every frame, making them blink.
      if (countdown < 6) {
        blinkOn = !blinkOn;

        timerMinutes.setVisible(blinkOn);
        timerSeparator.setVisible(blinkOn);
        timerTensSeconds.setVisible(blinkOn);
        timerOnesSeconds.setVisible(blinkOn);
      }

      // While LoopTask.blinkMode is 0, the shell digits flash with a buzz and a tone on each
      // visible frame.
      if (LoopTask.blinkMode == 0) {
        flashOn = !flashOn;
        if (flashOn) {
          vibrate(1);
          playTone(240, 5);
        }
        shellIcon.setVisible(flashOn);
        shellCounter.setVisible(flashOn);
      }

      // Cycle trace: counter 1 shows, 2 hides, 3 shows and resets to 0, then the increment makes
      // it 1. The crosshair is hidden one frame in three; when paused it stays shown.
      if (flashCounter == 2) {
        crosshair.setVisible(false);
      }
      else if (flashCounter == 3 || paused) {
        crosshair.setVisible(true);
        flashCounter = 0;
      }
      flashCounter++;

      try {
        screenBuffer.clear( (byte) 0);

        // Only the scenery layer is drawn with shakeOffset; the HUD below is drawn unshifted.
        spriteManager.paint(screenBuffer, 0, shakeOffset);
        screenBuffer.getImage().getGraphics().setColor(0x000000);
        // A black strip 9 px high behind the HUD keeps the digits readable over the scenery.
        screenBuffer.getImage().getGraphics().fillRect(0, 0, SCREEN_WIDTH + 4, 9);
        hudManager.paint(screenBuffer, 0, 0);

        if (paused) {
          String pauseMsg = Strings.getString(17);
          Graphics g = screenBuffer.getImage().getGraphics();
          int msgWidth = g.getFont().stringWidth(pauseMsg);
          // Centres within the 101 px view: a 41 px message gives x = 30. The white fill and
          // black border sit 3 and 4 px outside it.
          int msgX = (VIEW_WIDTH - msgWidth) >> 1;

          g.setColor(0xFFFFFF);
          g.fillRect(msgX - 3, 31, msgWidth + 7, 13);
          g.setColor(0);
          g.drawRect(msgX - 4, 30, msgWidth + 8, 14);
          g.drawString(pauseMsg, msgX, 32,
              Graphics.TOP | Graphics.LEFT);
        }

        screenBuffer.blitToScreen(0, 0);

        // Key -12 ends the round as aborted, which skips the jingle and the best-score update;
        // running out of time ends it normally.
        if (KeyCanvas.lastKey == -12) {
          running = false;
          aborted = true;
        }
        if (timeUp) {
          running = false;
          aborted = false;
        }
      }
      catch (Exception e) {
        System.out.println("Exception: " + e);
      }
      if (shakeOffset > 0) {
        shakeOffset--;
      }

    }

    // Sets loopRunning false, then busy-waits until the logic thread exits before using shared
    // state.
    if (!aborted && Settings.soundDisabled == 0) {
      playMelody();
    }

    LoopTask.loopRunning = false;

    while (gameLogicThread.isAlive()) {}
    loopTask = null;

    KeyCanvas.lastKey = 0;

    String endMsg = Strings.getString(21);
    Graphics g = screenBuffer.getImage().getGraphics();
    int endMsgWidth = g.getFont().stringWidth(endMsg);
    int endMsgX = (VIEW_WIDTH - endMsgWidth) >> 1;

    g.setColor(0xFFFFFF);
    g.fillRect(endMsgX - 3, 31, endMsgWidth + 7, 13);
    g.setColor(0);
    g.drawRect(endMsgX - 4, 30, endMsgWidth + 8, 14);
    g.drawString(endMsg, endMsgX, 32,
        Graphics.TOP | Graphics.LEFT);
    screenBuffer.blitToScreen(0, 0);

    // Holds the end message for up to 40 × 50 ms = 2 s. A key press can skip it only once
    // delayTime is below 30, i.e. after about 0.5 s.
    int delayTime = 40;
    while (delayTime-- > 0) {
      if (KeyCanvas.lastKey > 0 && delayTime < 30) {
        break;
      }
      try {
        Thread.sleep(50L);
      }
      catch (Exception ie) {}
    }

    Melody.stop();

    // Sets scoreChanged when the best score improves.
    if (!aborted && score > settings.bestScore) {
      settings.bestScore = score;
      settings.scoreChanged = true;
    }

    // Resets the flock so the next round starts fresh.
    duckFlock.reset();
    KeyCanvas.lastKey = 0;
  }
}
