package com.siemens.mp.game;

import java.util.Vector;

/**
 * Stand-in for the Siemens game API's GraphicObjectManager (a phone brings its own): draws the
 * visible sprites in the order they were added.
 */
public class GraphicObjectManager {
  private final Vector<Sprite> objects = new Vector<Sprite>();

  public void addObject(Sprite sprite) {
    objects.addElement(sprite);
  }

  public void paint(ExtendedImage image, int x, int y) {
    javax.microedition.lcdui.Graphics g = image.getImage().getGraphics();
    for (int i = 0; i < objects.size(); i++) {
      objects.elementAt(i).paint(g, x, y);
    }
  }
}
