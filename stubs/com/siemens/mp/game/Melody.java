package com.siemens.mp.game;

import java.util.Vector;

/**
 * Stand-in for the phone's melody player (com.siemens.mp.game.Melody): writes what was asked to
 * System.out, a line for each note played.
 */
public class Melody {
  private final int bpm;
  private final Vector<int[]> notes;

  Melody(int bpm, Vector<int[]> notes) {
    this.bpm = bpm;
    this.notes = notes;
  }

  public void play() {
    for (int i = 0; i < notes.size(); i++) {
      int[] note = notes.elementAt(i);
      System.out.println("Melody.play note " + note[0] + ", length " + note[1] + " at " + bpm + " BPM");
    }
  }

  public static void stop() {
    System.out.println("Melody.stop");
  }
}
