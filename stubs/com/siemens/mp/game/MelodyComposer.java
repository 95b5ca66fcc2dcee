package com.siemens.mp.game;

import java.util.Vector;

/**
 * Stand-in for the Siemens game API's MelodyComposer (a phone brings its own): collects the notes
 * of a Melody.
 */
public class MelodyComposer {
  private final Vector<int[]> notes = new Vector<int[]>();
  private int bpm;

  public void setBPM(int bpm) {
    this.bpm = bpm;
  }

  public void appendNote(int note, int length) {
    notes.addElement(new int[] {note, length});
  }

  public Melody getMelody() {
    return new Melody(bpm, notes);
  }
}
