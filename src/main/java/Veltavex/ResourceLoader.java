package Veltavex;

/**
 * The game's bitmaps, taken by name from the loaded resource pack. Each Palette is the mask of its
 * Image.
 */
class ResourceLoader {
  public static byte[] groundImage;
  public static byte[] bushImage;
  public static byte[] bushPalette;
  public static byte[] hillImage;
  public static byte[] hillPalette;
  public static byte[] treeImage;
  public static byte[] treePalette;
  public static byte[] birdImage;
  public static byte[] birdPalette;
  public static byte[] crosshairImage;
  public static byte[] crosshairPalette;
  public static byte[] digitImage;
  public static byte[] digitPalette;
  public static byte[] spritePixels1, spritePixels2, spritePixels3, spritePixels4, spritePixels5,
      spritePixels6, spritePixels7;
  public static byte[] spriteMask1, spriteMask2, spriteMask3, spriteMask4, spriteMask5,
      spriteMask6, spriteMask7;

  public static void init(ResourceLoader2 loader) {
    groundImage = loader.getResource("groundImage.bin");
    bushImage = loader.getResource("bushImage.bin");
    bushPalette = loader.getResource("bushPalette.bin");
    hillImage = loader.getResource("hillImage.bin");
    hillPalette = loader.getResource("hillPalette.bin");
    treeImage = loader.getResource("treeImage.bin");
    treePalette = loader.getResource("treePalette.bin");
    birdImage = loader.getResource("birdImage.bin");
    birdPalette = loader.getResource("birdPalette.bin");
    crosshairImage = loader.getResource("crosshairImage.bin");
    crosshairPalette = loader.getResource("crosshairPalette.bin");
    digitImage = loader.getResource("digitImage.bin");
    digitPalette = loader.getResource("digitPalette.bin");
    spritePixels1 = loader.getResource("spritePixels1.bin");
    spritePixels2 = loader.getResource("spritePixels2.bin");
    spritePixels3 = loader.getResource("spritePixels3.bin");
    spritePixels4 = loader.getResource("spritePixels4.bin");
    spritePixels5 = loader.getResource("spritePixels5.bin");
    spritePixels6 = loader.getResource("spritePixels6.bin");
    spritePixels7 = loader.getResource("spritePixels7.bin");
    spriteMask1 = loader.getResource("spriteMask1.bin");
    spriteMask2 = loader.getResource("spriteMask2.bin");
    spriteMask3 = loader.getResource("spriteMask3.bin");
    spriteMask4 = loader.getResource("spriteMask4.bin");
    spriteMask5 = loader.getResource("spriteMask5.bin");
    spriteMask6 = loader.getResource("spriteMask6.bin");
    spriteMask7 = loader.getResource("spriteMask7.bin");
  }

  public static void release() {
    groundImage = bushImage = bushPalette = hillImage = hillPalette = treeImage = treePalette = null;
    birdImage = birdPalette = crosshairImage = crosshairPalette = digitImage = digitPalette = null;
    spritePixels1 = spritePixels2 = spritePixels3 = spritePixels4 = null;
    spritePixels5 = spritePixels6 = spritePixels7 = null;
    spriteMask1 = spriteMask2 = spriteMask3 = spriteMask4 = null;
    spriteMask5 = spriteMask6 = spriteMask7 = null;
  }
}
