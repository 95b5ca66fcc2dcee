package Veltavex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: loads the resource pack behind a loading screen, then runs the title and the games
 * in its own thread until the title says exit.
 */
public class VeltavexMIDlet
    extends MIDlet
    implements Runnable {
  public static final String INDEX_FILE = "pack.idx";
  public static final String DATA_FILE = "pack.dat";
  private Thread thread;
  Settings settings = new Settings();

  protected void startApp() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  protected void pauseApp() {}

  protected void destroyApp(boolean unconditional) {}

  public void run() {
    settings.load();
    Display display = Display.getDisplay(this);
    LoadingScreen loadingScreen = new LoadingScreen();
    display.setCurrent(loadingScreen);
    Thread loadingThread = new Thread(loadingScreen);
    loadingThread.start();
    // LoadingScreen.run sets running itself: stopping it before that would not stop it.
    while (!loadingScreen.running) {
      Thread.yield();
    }
    ResourceLoader loader = new ResourceLoader(loadingScreen);
    loader.load(INDEX_FILE, DATA_FILE);
    loadingScreen.running = false;
    try {
      loadingThread.join();
    }
    catch (InterruptedException e) {}
    loadingScreen.release();

    while (true) {
      // Cleared so that TitleScreen.run does not act on the last key of the game before.
      KeyCanvas.lastAction = 0;
      TitleScreen titleScreen = new TitleScreen(this, loader);
      display.setCurrent(titleScreen);
      titleScreen.run();
      int result = titleScreen.getResult();
      if (result == 0) {
        GameScreen gameScreen = new GameScreen(settings, loader);
        display.setCurrent(gameScreen);
        gameScreen.run();
        gameScreen.releaseGraphics();
        if (settings.scoreChanged) {
          settings.save();
          settings.scoreChanged = false;
        }
      }
      else if (result == 1) {
        OptionsScreen optionsScreen = new OptionsScreen(settings);
        display.setCurrent(optionsScreen);
        optionsScreen.run();
      }
      else if (result == 2) {
        notifyDestroyed();
        return;
      }
    }
  }
}
