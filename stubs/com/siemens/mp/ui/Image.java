package com.siemens.mp.ui;

/**
 * Stand-in for the Siemens phone's bitmap decoder (com.siemens.mp.ui.Image); a phone brings its
 * own. It holds the one bitmap format of all the stand-ins in stubs/: 1 bit a pixel, rows of
 * width / 8 bytes, the leftmost pixel in the top bit; a pixel bit of 1 is black and 0 white; a mask
 * bit of 1 is drawn and 0 transparent, and no mask (null) draws every pixel; frames follow one
 * after another.
 */
public class Image {
  public static javax.microedition.lcdui.Image createImageFromBitmap(byte[] bitmap, int width, int height) {
    return toImage(bitmap, 0, null, 0, width, height);
  }

  /** One frame of a bitmap and its mask, each read from its byte offset. */
  public static javax.microedition.lcdui.Image toImage(byte[] bitmap, int offset, byte[] mask,
      int maskOffset, int width, int height) {
    int[] argb = new int[width * height];
    int rowBytes = width / 8;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int at = y * rowBytes + (x >> 3);
        int bit = 0x80 >> (x & 7);
        if (mask == null || (mask[maskOffset + at] & bit) != 0) {
          argb[y * width + x] = (bitmap[offset + at] & bit) != 0 ? 0xFF000000 : 0xFFFFFFFF;
        }
      }
    }
    return javax.microedition.lcdui.Image.createRGBImage(argb, width, height, true);
  }
}
