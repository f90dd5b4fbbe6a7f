package mivevan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps the level and the 100 best scores as record 1 of the "Number Kaboom" store: one int for
 * level, then 100 ints, 404 bytes in all.
 */
final class GameSaveData {

// the number of levels, each with a saved best score
    private static final int LEVEL_COUNT= 10*10;
// a temporary index for reading to, and writing from, the RecordStore.
    private int index;
// set when the store holds no record yet, so the record must be added rather than replaced
    private boolean recordMissing;
// the current level
    int level;
// the best score of each level
    int[] bestScores= new int[LEVEL_COUNT];

    {
        // Runs before the constructor body. If anything fails, the fields keep the Java defaults,
        // so every score reads 0.
        RecordStore recordStore;
        int records;

        try {
            // open the record store, creating it if necessary
            recordStore= RecordStore.openRecordStore("Number Kaboom", true);
            records= recordStore.getNumRecords();

            // if this is a new Record Store, create an empty record
            if (records <= 0) {
                // The store is closed here because saveRecord opens it again.
                recordStore.closeRecordStore();
                reset();
                saveRecord(true);
            }

            // if this is not a new record store, read the record from disk into memory
            else {
                // A record is added only while the store is empty, so the data is always at id 1.
                fromBytes(recordStore.getRecord(1));
                recordStore.closeRecordStore();
            }
        }
        catch (Exception exception) { }
    }

// Constructor
    GameSaveData() {
    }

// write the level and best scores into a byte array
    private byte[] toBytes() {
        byte[] array= null;
        ByteArrayOutputStream baos= null;
        DataOutputStream dos= null;

        try {
            baos= new ByteArrayOutputStream();
            dos= new DataOutputStream(baos);

            dos.writeInt(level);
            // This loop shares the index field with the loops in fromBytes and reset.
            for (index= 0; index < GameSaveData.LEVEL_COUNT; ++index)
                dos.writeInt(bestScores[index]);
            array= baos.toByteArray();
        }
        catch (Exception exception) { }
        finally {
            try { dos.close(); }
            catch (Exception exception) { }
            try { baos.close(); }
            catch (Exception exception) { }
        }

        return array;
    }

// read the level and best scores from a byte array
    private void fromBytes(byte[] array) {
        DataInputStream dis= null;

        try {
            dis= new DataInputStream(new ByteArrayInputStream(array));
            // A short record stops reading at the first missing int; the scores after it keep
            // their earlier values.
            level= dis.readInt();
            for (index= 0; index < GameSaveData.LEVEL_COUNT; ++index)
                bestScores[index]= dis.readInt();
        }
        catch (Exception exception) { }
        finally {
            try { dis.close(); }
            catch (Exception exception) { }
        }
    }

// save the record to RMS
    public final void save() {
        saveRecord(true);
    }

// Write the RMS record.
    public final void saveRecord(boolean overwriteExisting) {
        RecordStore recordStore;
        byte[] array;
        int records;

        try {
            recordStore= RecordStore.openRecordStore("Number Kaboom", true);
            records= recordStore.getNumRecords();
            recordMissing= (records <= 0);
            array= toBytes();
            try {
                if (recordMissing)
                    recordStore.addRecord(array, 0, array.length);
                else
                    recordStore.setRecord(1, array, 0, array.length);
            }
            catch(RecordStoreNotFoundException rsnfe) { }
            catch (Exception exception) { }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) { }
    }

// reset the saved data
    private void reset() {
        level= 0;
        for (index= 0; index < GameSaveData.LEVEL_COUNT; ++index)
            bestScores[index]= -1;
    }
}
