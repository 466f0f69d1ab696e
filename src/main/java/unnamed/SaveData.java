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
  
  public SaveData(int[] k, int[] v) {
    state = 1;
    keys = k;
    values = v;
  }
  
  public SaveData() {}
  
  public static void loadData()
  {
    try
    {
      RecordStore rds = RecordStore.openRecordStore("metalslug_data", true);
      
      if (rds.getNumRecords() <= 0)
      {
        rds.closeRecordStore();
        return;
      }
      byte[] buf = rds.getRecord(1);
      
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      
      DataInputStream dis = new DataInputStream(bais);
      for (int i = 0; i < GameFlags.levelEnabled.length; i++) {
        GameFlags.levelEnabled[i] = dis.readBoolean();
      }
      for (int i = 0; i < GameFlags.flags.length; i++) {
        GameFlags.flags[i] = dis.readBoolean();
      }
      for (int i = 0; i < GameFlags.values.length; i++) {
        GameFlags.values[i] = dis.readInt();
      }
      for (int i = 0; i < GameFlags.unlockedLevels.length; i++) {
        GameFlags.unlockedLevels[i] = dis.readBoolean();
      }
      GameFlags.index = dis.readInt();
      Player2.mana = dis.readInt();
      GameFlags.soundOn = dis.readBoolean();
      GameFlags.musicOn = dis.readBoolean();
      GameFlags.vibrateOn = dis.readBoolean();
      GameFlags.hintsOn = dis.readBoolean();
      
      dis.close();
      bais.close();
      
      rds.closeRecordStore();
    }
    catch (Exception localException) {}
  }
  
  public static void saveData()
  {
    try
    {
      RecordStore rds = RecordStore.openRecordStore("metalslug_data", true);
      
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      DataOutputStream dos = new DataOutputStream(baos);
      for (int i = 0; i < GameFlags.levelEnabled.length; i++) {
        dos.writeBoolean(GameFlags.levelEnabled[i]);
      }
      for (int i = 0; i < GameFlags.flags.length; i++) {
        dos.writeBoolean(GameFlags.flags[i]);
      }
      for (int i = 0; i < GameFlags.values.length; i++) {
        dos.writeInt(GameFlags.values[i]);
      }
      for (int i = 0; i < GameFlags.unlockedLevels.length; i++) {
        dos.writeBoolean(GameFlags.unlockedLevels[i]);
      }
      dos.writeInt(GameFlags.index);
      dos.writeInt(Player2.mana);
      dos.writeBoolean(GameFlags.soundOn);
      dos.writeBoolean(GameFlags.musicOn);
      dos.writeBoolean(GameFlags.vibrateOn);
      dos.writeBoolean(GameFlags.hintsOn);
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
    if (num != 1) {
      return false;
    }
    return true;
  }
}
