package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's vibration motor (com.siemens.mp.game.Vibrator): writes what was
 * asked to System.out.
 */
public class Vibrator {
  public static void triggerVibrator(int duration) {
    System.out.println("Vibrator.triggerVibrator " + duration);
  }
}
