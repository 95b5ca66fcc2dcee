/*
 * Shows a loading title with a progress bar and a "progress/total" counter, redrawn about every
 * 100 ms. Other code sets totalWork and progress and clears running to end the loop. paint is
 * empty because run() blits the back buffer straight to the screen.
 */
package Veltavex;

import com.siemens.mp.game.ExtendedImage;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LoadingScreen
    extends KeyCanvas
    implements Runnable {
  public boolean running;
  private Image backBuffer;
  private ExtendedImage bufferScreen;
  private String title;
  private int titleX;
  private int barY;
  private int titleWidth;
  private int titleTop;
  public int totalWork;
  public int progress;
  Font font;

  public LoadingScreen() {

    // Rounds the buffer width up to a multiple of 8, e.g. 101 becomes 104.
    int alignedWidth = ( (this.getWidth() + 7) >> 3) << 3;
    this.title = Strings.getString(20);
    this.backBuffer = Image.createImage(alignedWidth, this.getHeight());
    this.bufferScreen = new ExtendedImage(this.backBuffer);
    System.gc();
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    // A totalWork of -1 means the total is not yet known; the bar is then drawn as an empty
    // outline.
    totalWork = -1;
    progress = 0;

    titleWidth = font.stringWidth(title);
    titleX = (getWidth() - titleWidth) / 2;
    barY = getHeight() / 2 + 1;
    titleTop = getHeight() / 2 - font.getHeight();

  }

  public void release() {
    this.backBuffer = null;
    this.bufferScreen = null;
    this.font = null;
  }

  public void paint(Graphics g) {}

  public void releaseGraphics() {}

  public int getResult() {
    return 0;
  }

  public void run() {
    running = true;
    while (running) {
      bufferScreen.clear((byte) 0);
      Graphics g = backBuffer.getGraphics();
      g.setColor(0);
      g.drawRect(titleX, barY, titleWidth, 8);

      if (totalWork != -1) {
        // Scales the fill to the title width, e.g. titleWidth 60, progress 15 and totalWork 30
        // give 30 px; it is clamped so it never overflows the outline.
        int barWidth = (titleWidth * progress) / totalWork;
        if (barWidth > titleWidth)
          barWidth = titleWidth;
        g.fillRect(titleX, barY, barWidth, 8);
      }

      g.setFont(font);
      g.setColor(0);

      int shownProgress = progress;
      if (shownProgress < 0)
        shownProgress = 0;

      // Below 10 an extra space keeps the counter text the same width. Progress ends at
      // totalWork plus one.
      if (shownProgress < 10)
        g.drawString(title + "  " + shownProgress + "/" + (totalWork + 1),
            (titleX - 16), titleTop, Graphics.TOP | Graphics.LEFT);
      else
        g.drawString(title + " " + shownProgress + "/" + (totalWork + 1),
            (titleX - 16), titleTop, Graphics.TOP | Graphics.LEFT);

      g = null;
      bufferScreen.blitToScreen(0, 0);
      try {
        Thread.sleep(100L);
      }
      catch (Exception e) {
      }
    }
  }
}
