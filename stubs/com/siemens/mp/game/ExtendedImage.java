package com.siemens.mp.game;

import java.awt.Component;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Stand-in for the Siemens game API's ExtendedImage (a phone brings its own): a mutable image that
 * blitToScreen puts on the emulator's screen at once, with no Canvas.paint in between. Like a
 * phone's slow screen, it takes at most one frame every FRAME_MILLIS, and a blit waits for its
 * slot.
 */
public class ExtendedImage {
  public static final long FRAME_MILLIS = 50L;
  private static long nextFrame;
  private static boolean repainting;
  private final Image image;

  public ExtendedImage(Image image) {
    this.image = image;
  }

  public Image getImage() {
    return image;
  }

  /** 0 fills white, any other value black. */
  public void clear(byte color) {
    Graphics g = image.getGraphics();
    g.setColor(color == 0 ? 0xFFFFFF : 0);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
  }

  public void blitToScreen(int x, int y) {
    waitForFrame();
    DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
    if (display.getDisplayImage() == null && !repainting) {
      // The screen's buffer is made by the first repaint, which may paint the Canvas that blits.
      repainting = true;
      display.repaint(0, 0, display.getFullWidth(), display.getFullHeight());
      repainting = false;
    }
    if (display.getDisplayImage() == null) {
      return;
    }
    Rectangle area = ((J2SEDeviceDisplay) display).getDisplayPaintable();
    display.getDisplayImage().getGraphics().drawImage(image, area.x + x, area.y + y,
        Graphics.TOP | Graphics.LEFT);
    Object component = DeviceImpl.getEmulatorContext().getDisplayComponent();
    if (component instanceof Component) {
      ((Component) component).repaint();
    }
  }

  private static synchronized void waitForFrame() {
    long wait = nextFrame - System.currentTimeMillis();
    if (wait > 0) {
      try {
        Thread.sleep(wait);
      }
      catch (InterruptedException e) {}
    }
    nextFrame = System.currentTimeMillis() + FRAME_MILLIS;
  }
}
