package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Siemens game API's Sprite (a phone brings its own): frames of a bitmap with a
 * mask, in the format that com.siemens.mp.ui.Image describes, drawn by GraphicObjectManager.
 */
public class Sprite {
  private final Image[] frames;
  private int x;
  private int y;
  private int frame;
  private boolean visible;

  public Sprite(byte[] pixels, int pixelOffset, int width, int height, byte[] mask, int maskOffset,
      int frameCount) {
    frames = new Image[frameCount];
    int frameBytes = width / 8 * height;
    for (int i = 0; i < frameCount; i++) {
      frames[i] = com.siemens.mp.ui.Image.toImage(pixels, pixelOffset + i * frameBytes, mask,
          maskOffset + i * frameBytes, width, height);
    }
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setFrame(int frame) {
    this.frame = frame;
  }

  void paint(Graphics g, int offsetX, int offsetY) {
    if (visible) {
      g.drawImage(frames[frame], x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
    }
  }
}
