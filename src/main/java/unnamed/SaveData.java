/*
 * Saves game progress as one record in a MIDP record store and loads it back. saveData writes the
 * static GameFlags arrays and values plus Player2.mana through a DataOutputStream, and loadData
 * reads them in the same order with the same types. The bytes carry no header or lengths, so field
 * order and array lengths must match in both methods, or every later value is misread.
 * checkSaveStore uses a separate store to test a write-then-read round trip.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveData
{
  public int[] keys;
  public int[] values;
  public int state;
  
  /**
   * Sets state to 1 and keeps both arrays by reference, so later changes the caller makes to them
   * show here.
   */
  public SaveData(int[] k, int[] v) {
    state = 1;
    keys = k;
    values = v;
  }
  
  public SaveData() {}
  
  /**
   * Overwrites the static progress fields in place from record 1. An empty store leaves every
   * current value as it is. Any exception is swallowed, including the EOFException a too-short
   * record causes, and by then some fields may already have been replaced.
   */
  public static void loadData()
  {
    try
    {
      // Passing true creates the store on first run, so an empty store is returned instead of an
      // exception.
      RecordStore rds = RecordStore.openRecordStore("metalslug_data", true);
      
      if (rds.getNumRecords() <= 0)
      {
        rds.closeRecordStore();
        return;
      }
      // Record IDs start at 1, and saveData only ever writes this single record.
      byte[] buf = rds.getRecord(1);
      
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      
      DataInputStream dis = new DataInputStream(bais);
      // Loop bounds come from the current arrays, not from the stored data, so they must equal the
      // lengths in use when the record was written.
      for (int i = 0; i < GameFlags.weaponsOwned.length; i++) {
        GameFlags.weaponsOwned[i] = dis.readBoolean();
      }
      for (int i = 0; i < GameFlags.stagesUnlocked.length; i++) {
        GameFlags.stagesUnlocked[i] = dis.readBoolean();
      }
      for (int i = 0; i < GameFlags.ammo.length; i++) {
        GameFlags.ammo[i] = dis.readInt();
      }
      for (int i = 0; i < GameFlags.itemsOwned.length; i++) {
        GameFlags.itemsOwned[i] = dis.readBoolean();
      }
      GameFlags.gold = dis.readInt();
      Player2.mana = dis.readInt();
      GameFlags.tutorialDone = dis.readBoolean();
      GameFlags.autoAttackUnlocked = dis.readBoolean();
      GameFlags.powerUnlocked = dis.readBoolean();
      GameFlags.weaponUnlocked = dis.readBoolean();
      
      dis.close();
      bais.close();
      
      rds.closeRecordStore();
    }
    catch (Exception localException) {}
  }
  
  /**
   * Builds the whole byte image in memory before touching the store.
   */
  public static void saveData()
  {
    try
    {
      RecordStore rds = RecordStore.openRecordStore("metalslug_data", true);
      
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      DataOutputStream dos = new DataOutputStream(baos);
      for (int i = 0; i < GameFlags.weaponsOwned.length; i++) {
        dos.writeBoolean(GameFlags.weaponsOwned[i]);
      }
      for (int i = 0; i < GameFlags.stagesUnlocked.length; i++) {
        dos.writeBoolean(GameFlags.stagesUnlocked[i]);
      }
      for (int i = 0; i < GameFlags.ammo.length; i++) {
        dos.writeInt(GameFlags.ammo[i]);
      }
      for (int i = 0; i < GameFlags.itemsOwned.length; i++) {
        dos.writeBoolean(GameFlags.itemsOwned[i]);
      }
      dos.writeInt(GameFlags.gold);
      dos.writeInt(Player2.mana);
      dos.writeBoolean(GameFlags.tutorialDone);
      dos.writeBoolean(GameFlags.autoAttackUnlocked);
      dos.writeBoolean(GameFlags.powerUnlocked);
      dos.writeBoolean(GameFlags.weaponUnlocked);
      // Replaces record 1 when any record exists and adds it otherwise, so the store keeps exactly
      // one record.
      if (rds.getNumRecords() > 0) {
        rds.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
      } else {
        rds.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
      }
      dos.close();
      baos.close();
      
      rds.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println("save报错" + e);
    }
  }
  

  // Writes a marker record and reads it back to check that the record store works.
  public static boolean checkSaveStore()
  {
    // The first pass writes the int 1 to its own store, away from the progress data; a failure
    // here returns false.
    try
    {
      RecordStore rds = RecordStore.openRecordStore("checkMetaRms", true);
      

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      DataOutputStream dos = new DataOutputStream(baos);
      
      dos.writeInt(1);
      if (rds.getNumRecords() > 0) {
        rds.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
      } else {
        rds.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
      }
      dos.close();
      baos.close();
      rds.closeRecordStore();
    }
    catch (Exception localException1)
    {
      return false;
    }
    int num;
    // The second pass reopens the store, so the value is read back from storage rather than from
    // the buffer just written.
    try
    {
      RecordStore rds = RecordStore.openRecordStore("checkMetaRms", true);
      
      if (rds.getNumRecords() <= 0)
      {
        rds.closeRecordStore();
        return false;
      }
      byte[] buf = rds.getRecord(1);
      
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      
      DataInputStream dis = new DataInputStream(bais);
      
      num = dis.readInt();
      
      dis.close();
      bais.close();
      
      rds.closeRecordStore();
    }
    catch (Exception localException2)
    {
      return false;
    }
    // Any value read back other than 1 counts as a store that does not work.
    if (num != 1) {
      return false;
    }
    return true;
  }
}
