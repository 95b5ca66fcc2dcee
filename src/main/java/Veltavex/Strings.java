/*
 * Maps an index to a screen text. Null slots hold no text, and an index past 21 throws.
 */
package Veltavex;

/**
 * The game's texts, looked up by index.
 */
class Strings {
  private static final String[] TEXTS = {
    "Start", "Options", "Exit", "Sound", "Vibration", "On", "Off", "Best score", "Back", null,
    null, null, null, null, null, null, null, "Paused", null, null,
    "Loading", "Game over"
  };

  public static String getString(int index) {
    return TEXTS[index];
  }
}
