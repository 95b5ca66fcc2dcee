package Veltavex;

/**
 * The game's one source of chance.
 */
class Dice {
  public static final java.util.Random rng = new java.util.Random();
}
