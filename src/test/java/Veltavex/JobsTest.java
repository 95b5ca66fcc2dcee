/*
 * Drives one emulated run of the game through JUnit, with the tests in name order, each starting
 * and ending on the title. State carries between tests: j6 sets the best score that
 * j8OptionsSwitchSoundAndVibrationAndShowTheBestScore expects to be above 0. By name, the Keeps
 * test runs before the Options test, and j9 exits the MIDlet, so it must run last. The helpers
 * press keys, read pixels, reflect into GameScreen's private fields and wait on conditions.
 */
package Veltavex;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The jobs in their number order, each from the title back to it, on one run of the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
  /**
   * In a game this key ends the round without scoring and shows the Game over box; RulesTest shows
   * it ends the MIDlet when pressed on the title.
   */
  static final int RED_KEY = -12;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
  }

  static GameScreen startGame() throws Exception {
    Phone.waitForTitle();
    // In these tests -3, -4 and -5 act as LEFT, RIGHT and FIRE, and -4 on the title starts a game.
    Phone.press(-4);
    return Phone.waitForScreen(GameScreen.class);
  }

  static void fire() throws Exception {
    Phone.press(-5);
    // LoopTask clears lastKey once it has fired, so this waits for the shot itself.
    Phone.waitFor("the shot", () -> KeyCanvas.lastKey == 0);
  }

  /** The decoy (sprite 9) stands at x 83, y 22; with the view at 60 its hit box is 25..31 x 30..40. */
  static void shootDecoy() throws Exception {
    Phone.press(-3, () -> GameScreen.aimX <= 29);
    // The view staying at 60 shows the aim never reached 0, where LEFT would have scrolled it.
    assertEquals(60 << 16, GameScreen.cameraX);
    fire();
    assertTrue(GameScreen.score >= 25);
  }

  /** The pause or end box: a black border around a white fill, centred on 101 pixels. */
  static boolean boxShown(int text) {
    // For example, a text 41 pixels wide gives x 30, so pixel 26 must be the black border and
    // pixel 28 the white fill.
    int x = (101 - Font.getDefaultFont().stringWidth(Strings.getString(text))) / 2;
    return Phone.pixel(x - 4, 37) == 0 && Phone.pixel(x - 2, 37) == 0xFFFFFF;
  }

  static Field field(String name) throws Exception {
    Field field = GameScreen.class.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  static Settings settings() {
    // Returns the running MIDlet's own Settings, the one it saves, not a fresh copy.
    return ((VeltavexMIDlet) MIDletBridge.getCurrentMIDlet()).settings;
  }

  static void abort() throws Exception {
    Phone.press(RED_KEY);
    Phone.waitFor("the end box", () -> boxShown(21));
    Phone.waitForTitle();
  }

  static int count(String text, String line) {
    // split takes a regular expression, and limit -1 keeps trailing empty pieces: "aXbX" split on
    // "X" gives 3 pieces, so the count is 2 matches.
    return text.split(line, -1).length - 1;
  }

  @Test
  public void j1LoadsThePackThenShowsTheTitle() throws Exception {
    Phone.waitForTitle();
    ResourceLoader loader = Phone.loadPack();
    assertEquals(29, loader.entryCount);
    assertEquals(525, loader.getResource("groundImage.bin").length);
    assertEquals(2720, loader.getResource("spriteMask7.bin").length);
  }

  @Test
  public void j2TitlePlaysTheTuneAndOffersThreeCommands() throws Exception {
    Phone.waitForTitle();
    assertEquals(14, count(Phone.output(), "Melody.play note"));
    assertNotNull(Phone.find("Start"));
    assertNotNull(Phone.find("Options"));
    assertNotNull(Phone.find("Exit"));
  }

  @Test
  public void j3StartCommandOpensTheGame() throws Exception {
    Phone.waitForTitle();
    Phone.command("Start");
    Phone.waitForScreen(GameScreen.class);
    abort();
  }

  @Test
  public void j4AimScrollFireAndReload() throws Exception {
    startGame();
    shootDecoy();
    for (int shot = 2; shot <= LoopTask.SHELLS; shot++) {
      // blinkMode stays 1 until the eighth shot empties the gun, and the ninth FIRE reloads.
      assertEquals(1, LoopTask.blinkMode);
      fire();
    }
    assertEquals(0, LoopTask.blinkMode);
    fire();
    assertEquals(1, LoopTask.blinkMode);
    int edge = GameScreen.RIGHT_EDGE_FIXED - GameScreen.VIEW_WIDTH_FIXED;
    Phone.press(-4, () -> GameScreen.cameraX == edge);
    // The view scrolls right only when the aim is at VIEW_WIDTH - 1, which is 100 here.
    assertEquals(100, GameScreen.aimX);
    fire();
    Phone.press(-3, () -> GameScreen.cameraX == 0);
    assertEquals(0, GameScreen.aimX);
    abort();
  }

  @Test
  public void j5PauseStopsTheClockAndZeroResumes() throws Exception {
    GameScreen game = startGame();
    Phone.press(Canvas.KEY_NUM0);
    Phone.waitFor("the pause box", () -> GameScreen.paused && boxShown(17));
    long tick = field("nextTickMillis").getLong(game);
    int countdown = field("countdown").getInt(game);
    Thread.sleep(1000L);
    Phone.press(Canvas.KEY_NUM0, () -> !GameScreen.paused);
    Phone.press(Canvas.KEY_NUM0, () -> GameScreen.paused);
    // Subtracts 1000 ms for each countdown tick, so what remains is the pause time added to
    // nextTickMillis; a one-second pause must leave at least 1000.
    long counted = field("nextTickMillis").getLong(game) - tick
        - 1000L * (countdown - field("countdown").getInt(game));
    assertTrue("paused time counted", counted >= 1000L);
    abort();
  }

  @Test
  public void j6TimeUpWarnsPlaysTheEndAndKeepsTheBestScore() throws Exception {
    GameScreen game = startGame();
    shootDecoy();
    int score = GameScreen.score;
    Phone.output();
    // A short countdown brings time up almost at once, after which the warning tone, vibration and
    // end tune are expected in the output.
    field("countdown").setInt(game, 3);
    Phone.waitFor("the end box", () -> boxShown(21));
    Phone.waitForTitle();
    String said = Phone.output();
    assertTrue(said.contains("Sound.playTone 300 Hz, 3"));
    assertTrue(said.contains("Vibrator.triggerVibrator 3"));
    assertTrue(said.contains("Melody.play note 60"));
    assertEquals(score, settings().bestScore);
  }

  @Test
  public void j7RedKeyAbortsWithoutScoring() throws Exception {
    int best = settings().bestScore;
    startGame();
    // Beating the best score and then aborting must neither save the score nor play the end tune.
    GameScreen.score = best + 100;
    Phone.output();
    abort();
    assertFalse(Phone.output().contains("Melody.play note 60"));
    assertEquals(best, settings().bestScore);
  }

  @Test
  public void j8KeepsTheSettingsAndTheBestScore() throws Exception {
    Phone.waitForTitle();
    Settings stored = new Settings();
    stored.load();
    assertEquals(settings().bestScore, stored.bestScore);
    assertFalse(settings().scoreChanged);
    Phone.command("Options");
    Form options = Phone.waitForScreen(OptionsScreen.class);
    ((ChoiceGroup) options.get(1)).setSelectedIndex(1, true);
    Phone.command("Back");
    Phone.waitForTitle();
    // Cleared so that only the stored record can set it back to 1.
    Settings.vibrateDisabled = 0;
    stored.load();
    assertEquals(1, Settings.vibrateDisabled);
  }

  @Test
  public void j8OptionsSwitchSoundAndVibrationAndShowTheBestScore() throws Exception {
    Phone.waitForTitle();
    Phone.command("Options");
    Form options = Phone.waitForScreen(OptionsScreen.class);
    // Relies on j6 having saved a score.
    assertTrue(settings().bestScore > 0);
    assertEquals(String.valueOf(settings().bestScore), ((StringItem) options.get(2)).getText());
    ((ChoiceGroup) options.get(0)).setSelectedIndex(1, true);
    ((ChoiceGroup) options.get(1)).setSelectedIndex(1, true);
    Phone.output();
    Phone.command("Back");
    GameScreen game = startGame();
    // With both switches off, a game played to its end must produce no tone, tune or vibration.
    field("countdown").setInt(game, 3);
    Phone.waitForTitle();
    String said = Phone.output();
    assertFalse(said.contains("Sound.playTone") || said.contains("Melody.play") || said.contains("Vibrator"));
    Phone.command("Options");
    options = Phone.waitForScreen(OptionsScreen.class);
    ((ChoiceGroup) options.get(0)).setSelectedIndex(0, true);
    ((ChoiceGroup) options.get(1)).setSelectedIndex(0, true);
    Phone.command("Back");
    // Back from the options with sound on, a Melody line must appear again.
    Phone.waitFor("the tune", () -> Phone.output().contains("Melody.play note"));
  }

  @Test
  public void j9ExitCommandEndsTheMidlet() throws Exception {
    Phone.waitForTitle();
    Phone.command("Exit");
    // Once the MIDlet ends, no KeyCanvas is shown.
    Phone.waitFor("the MIDlet to end", () -> !(Phone.current() instanceof KeyCanvas));
  }
}
