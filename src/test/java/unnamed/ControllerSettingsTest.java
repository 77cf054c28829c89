/*
 * Starts the game once with attributes that turn auto-connect off and list quick-connect entries,
 * then checks how the controller settings are written to the record store, read back with the
 * memory store as fallback, and parsed from the quick-connect attributes. Every test uses the one
 * settings instance fetched in startGame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ControllerSettingsTest {
    private static ControllerSettings settings;

    @BeforeClass
    public static void startGame() throws Exception {
        // Entry 2 has no colon and entry 4 is missing, so the test expects entry 2 to be skipped
        // and entry 5, after the gap, never to be read. Entry 3 splits at its first colon into
        // "Other" and a URL that still holds colons.
        Phone.start("zc-ac-enabled: false\n"
                + "controller-quickconnect-1: Pad:socket://127.0.0.1:9\n"
                + "controller-quickconnect-2: nocolon\n"
                + "controller-quickconnect-3: Other:btspp://0B10000000C0:1\n"
                + "controller-quickconnect-5: Late:btspp://0B10000000C1:1");
        // The game's own settings: it read auto-connect as it started.
        settings = ControllerSettings.getInstance(Phone.midlet);
    }

    @Test
    public void firstRunWritesFlagAndPropertyDefaultAndWritesSurviveRestart() throws Exception {
        Hashtable stored = RecordStoreAccess.loadRecordStore();
        // The first-run flag key ends in the MIDlet-Name that Phone.start writes into the JAD, and
        // "zp.ace" holds the zc-ac-enabled attribute's value.
        assertEquals("true", stored.get("zp.pe.Athletics"));
        assertEquals("false", stored.get("zp.ace"));
        assertFalse(settings.isAutoConnect());

        settings.setAutoConnect(true);
        // Nothing is saved explicitly, so both setters must write through to the record store for
        // the reload below to see them.
        settings.setConnection(1, new Job("Pad", "btspp://0B10000000C0:1"));
        // What a restart reads back.
        stored = RecordStoreAccess.loadRecordStore();
        assertEquals("true", stored.get("zp.ace"));
        Job job = StoreHelper.getConnection(stored, 1);
        assertEquals("Pad btspp://0B10000000C0:1", job.getName() + " " + job.resolveUrl());
    }

    @Test
    public void recordStoreFirstThenMemoryAndNullRemoves() throws Exception {
        Hashtable memory = RecordStoreAccess.loadMemoryStore();
        // Slot 2 exists only in the memory store, so getConnection has to fall back to it.
        StoreHelper.setConnection(memory, 2, new Job("Mem", "btspp://0B10000000C2:1"));
        assertEquals("Mem", settings.getConnection(2).getName());

        // A job without a name keeps its URL only.
        settings.setConnection(3, new Job(null, "btspp://0B10000000C3:1"));
        // Slot 3 now holds different URLs in the two stores; the expected C3 shows the record
        // store is read first.
        memory.put("zp.cu.3", "btspp://0B10000000C4:1");
        Job job = settings.getConnection(3);
        assertEquals("null btspp://0B10000000C3:1", job.getName() + " " + job.resolveUrl());

        // Setting null must remove the slot from the record store too, not just hide it.
        settings.setConnection(3, null);
        assertNull(settings.getConnection(3));
        assertNull(RecordStoreAccess.loadRecordStore().get("zp.cu.3"));
    }

    @Test
    public void quickConnectsSplitAtFirstColonSkipBadEntriesAndStopAtGap() throws Exception {
        Vector quick = settings.getQuickConnects();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < quick.size(); i++) {
            Job job = (Job) quick.elementAt(i);
            text.append(job.getName()).append(' ').append(job.resolveUrl()).append(' ');
        }
        // Only entries 1 and 3 come through: 2 is dropped for lacking a colon, and reading stops
        // at the missing 4.
        assertEquals("Pad socket://127.0.0.1:9 Other btspp://0B10000000C0:1 ", text.toString());
    }
}
