package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's speaker (com.siemens.mp.game.Sound): writes what was asked to
 * System.out.
 */
public class Sound {
  public static void playTone(int frequency, int duration) {
    System.out.println("Sound.playTone " + frequency + " Hz, " + duration);
  }
}
