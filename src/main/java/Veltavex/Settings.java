/*
 * Keeps the sound and vibration switches, which are shared statically, and the best score in one
 * record of three ints, in the order soundDisabled, vibrateDisabled, bestScore. load and save must
 * keep that order.
 */
package Veltavex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * A switch value of 0 means the feature is on. Kept in one record of a record store; a missing
 * store leaves the defaults: sound and vibration on, best score 0.
 */
class Settings {
  public static final String STORE_NAME = "VeltavexSettings";
  public static int soundDisabled = 0;
  public static int vibrateDisabled = 0;
  public int bestScore;
  public boolean scoreChanged;

  public void load() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
      // Record 1 is the one the first save adds. Any failure, such as a missing store, stops
      // reading and keeps the values set so far.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      soundDisabled = in.readInt();
      vibrateDisabled = in.readInt();
      bestScore = in.readInt();
      store.closeRecordStore();
    }
    catch (Exception e) {}
  }

  public void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(soundDisabled);
      out.writeInt(vibrateDisabled);
      out.writeInt(bestScore);
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      // The first save adds record 1, and later saves overwrite it.
      if (store.getNumRecords() == 0) {
        store.addRecord(record, 0, record.length);
      }
      else {
        store.setRecord(1, record, 0, record.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      // A failed save is only printed, and the values in memory stay.
      System.out.println("Exception: " + e);
    }
  }
}
