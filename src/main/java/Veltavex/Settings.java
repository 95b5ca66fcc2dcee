package Veltavex;

/**
 * A switch value of 0 means the feature is on.
 */
class Settings {
  public static int soundDisabled = 0;
  public static int vibrateDisabled = 0;
  public int bestScore;
  public boolean scoreChanged;
}
