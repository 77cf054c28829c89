package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The two settings stores: a table kept in the record store, which survives a restart, and a
 * table kept in memory for as long as the program runs.
 */
public final class RecordStoreAccess {
    private static final String STORE_NAME = "settings";
    // The table is the store's only record, and the first record of a store gets ID 1.
    private static final int RECORD_ID = 1;
    private static Hashtable memoryStore = new Hashtable();

    private RecordStoreAccess() {
    }

    /**
     * A new or empty store loads as an empty table. The record holds the entry count followed by
     * key and value pairs as UTF strings.
     */
    public static Hashtable loadRecordStore() throws IOException {
        RecordStore recordStore = null;
        try {
            // Passing true creates a missing store, so a first run reads an empty table instead of
            // failing.
            recordStore = RecordStore.openRecordStore(STORE_NAME, true);
            Hashtable table = new Hashtable();
            if (recordStore.getNumRecords() > 0) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(RECORD_ID)));
                for (int count = input.readInt(); count > 0; --count) {
                    String key = input.readUTF();
                    table.put(key, input.readUTF());
                }
            }

            return table;
        } catch (RecordStoreException e) {
            // Record store errors are rethrown as IOException so callers catch one type; finally
            // still closes the store.
            throw new IOException(e.toString());
        } finally {
            close(recordStore);
        }
    }

    public static void saveRecordStore(Hashtable table) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        // The count comes first so loading knows how many pairs to read; the pair order follows
        // the table's enumeration.
        output.writeInt(table.size());
        for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            output.writeUTF(key);
            // Every value must be a String; another type fails this cast before the store is even
            // opened, so nothing is written.
            output.writeUTF((String) table.get(key));
        }

        byte[] data = bytes.toByteArray();
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(STORE_NAME, true);
            // An existing record is overwritten in place; in a new store addRecord creates it as
            // ID 1.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(RECORD_ID, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            close(recordStore);
        }
    }

    /**
     * Gives the live table, so changes to it are seen by every later load.
     */
    public static Hashtable loadMemoryStore() throws IOException {
        return memoryStore;
    }

    public static void saveMemoryStore(Hashtable table) throws IOException {
        // This replaces the live table, so anyone still holding the old table no longer shares
        // changes.
        memoryStore = table;
    }

    private static void close(RecordStore recordStore) {
        if (recordStore != null) {
            try {
                // A failed close is ignored so it cannot replace the result or the exception of
                // the body.
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }
}
