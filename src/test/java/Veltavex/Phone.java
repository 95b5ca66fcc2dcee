package Veltavex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the game in the headless emulator, once a JVM (surefire forks one for each test class),
 * and works it as a player would: keys, soft-key commands, the screen and what the speaker says.
 */
class Phone {
  private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

  interface Condition {
    boolean holds() throws Exception;
  }

  static void start() throws Exception {
    final PrintStream console = System.out;
    System.setOut(new PrintStream(new java.io.OutputStream() {
      public synchronized void write(int b) {
        out.write(b);
        console.write(b);
      }
    }, true));
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Veltavex.VeltavexMIDlet"});
  }

  /** What the game wrote since the last call. */
  static String output() {
    synchronized (out) {
      String text = out.toString();
      out.reset();
      return text;
    }
  }

  static void waitFor(String what, Condition condition) throws Exception {
    long end = System.currentTimeMillis() + 20000L;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      Thread.sleep(10L);
    }
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current() {
    return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
  }

  static <T> T waitForScreen(final Class<T> type) throws Exception {
    waitFor(type.getSimpleName(), new Condition() {
      public boolean holds() {
        return type.isInstance(current());
      }
    });
    return type.cast(current());
  }

  /** The title, once its loop runs: a command taken before that is lost. */
  static TitleScreen waitForTitle() throws Exception {
    TitleScreen title = waitForScreen(TitleScreen.class);
    java.lang.reflect.Field running = TitleScreen.class.getDeclaredField("running");
    running.setAccessible(true);
    waitFor("the title's loop", () -> running.getBoolean(title));
    return title;
  }

  /** Presses a key, holds it until the game has seen it and the condition holds, and lets go. */
  static void press(int keyCode, Condition until) throws Exception {
    display().keyPressed(keyCode);
    waitFor("key " + keyCode, () -> KeyCanvas.keyState == KeyCanvas.KEY_PRESSED && until.holds());
    display().keyReleased(keyCode);
    waitFor("release of " + keyCode, () -> KeyCanvas.keyState == KeyCanvas.KEY_NONE);
  }

  static void press(int keyCode) throws Exception {
    press(keyCode, () -> true);
  }

  static Command find(String label) {
    Vector<?> commands = display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command command = ((CommandUI) commands.elementAt(i)).getCommand();
      if (command.getLabel().equals(label)) {
        return command;
      }
    }
    return null;
  }

  /** Takes the current screen's command with this label, as its soft key does. */
  static void command(String label) {
    display().commandAction(find(label), current());
  }

  static ResourceLoader loadPack() {
    ResourceLoader loader = new ResourceLoader(new LoadingScreen());
    loader.load(VeltavexMIDlet.INDEX_FILE, VeltavexMIDlet.DATA_FILE);
    return loader;
  }

  /** The screen's pixel at (x, y) of the Canvas's area, as 0xRRGGBB. */
  static int pixel(int x, int y) {
    int[] pixel = new int[1];
    DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(pixel, 0, 1, x, y + 22, 1, 1);
    return pixel[0] & 0xFFFFFF;
  }
}
