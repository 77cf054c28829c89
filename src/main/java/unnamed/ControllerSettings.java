/*
 * Keeps per-MIDlet controller settings: an auto-connect flag and one connection per controller
 * number. They live in two hashtables loaded through RecordStoreAccess. The memory store is
 * replaced by an empty table if loading it throws. The record store stays null if its load fails.
 * Each write goes to the memory store and is saved at once. When usePersistent is set, the write
 * is also copied to the record store, and reads then try the record store first. Quick-connect
 * entries are parsed once from numbered application properties.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class ControllerSettings {
    private static Hashtable instances = new Hashtable();
    private MIDlet midlet;
    private boolean usePersistent;
    private Hashtable recordStore;
    private Hashtable memoryStore;
    private Vector quickConnects = null;

    public static ControllerSettings getInstance(MIDlet midlet) {
        if (!instances.containsKey(midlet)) {
            ControllerSettings settings = new ControllerSettings(midlet);
            instances.put(midlet, settings);
        }

        return (ControllerSettings) instances.get(midlet);
    }

    private ControllerSettings(MIDlet midlet) {
        this.midlet = midlet;
        // On IOException, loadRecordStore leaves recordStore null, and the persistent setup below
        // is skipped.
        this.loadRecordStore();
        // Starts empty if the memory store cannot be loaded.
        this.memoryStore = null;

        try {
            this.memoryStore = RecordStoreAccess.loadMemoryStore();
        } catch (IOException e) {
            this.memoryStore = new Hashtable();
        }

        this.usePersistent = false;
        // If the persistent flag is missing, it is written as true, saved and reloaded. The reload
        // can fail and null the store again, which is why the store is checked for null a second
        // time.
        if (this.recordStore != null) {
            if (!StoreHelper.hasPersistentFlag(this.recordStore, midlet)) {
                StoreHelper.setPersistentFlag(this.recordStore, midlet, true);
                this.saveRecordStore();
                this.loadRecordStore();
            }

            if (this.recordStore != null) {
                this.usePersistent = StoreHelper.getPersistentFlag(this.recordStore, midlet);
            }
        }
    }

    /**
     * Failure is reported only by recordStore staying null.
     */
    private void loadRecordStore() {
        this.recordStore = null;

        try {
            this.recordStore = RecordStoreAccess.loadRecordStore();
        } catch (IOException e) {
        }

    }

    /**
     * Save failures are ignored, so the table in memory may hold values that never reached
     * storage.
     */
    private void saveRecordStore() {
        try {
            RecordStoreAccess.saveRecordStore(this.recordStore);
        } catch (IOException e) {
        }

    }

    private void saveMemoryStore() {
        try {
            RecordStoreAccess.saveMemoryStore(this.memoryStore);
        } catch (IOException e) {
        }

    }

    public final Job getConnection(int controllerNumber) {
        Hashtable store = null;
        if (this.usePersistent) {
            store = this.recordStore;
        } else {
            store = this.memoryStore;
        }

        Job connection = StoreHelper.getConnection(store, controllerNumber);
        // In persistent mode, a connection missing from the record store is looked up in the
        // memory store.
        if (connection == null && this.usePersistent) {
            connection = StoreHelper.getConnection(this.memoryStore, controllerNumber);
        }

        return connection;
    }

    public final void setConnection(int controllerNumber, Job connection) {
        // The memory store is always written, so the last connection is still there when
        // usePersistent is false.
        StoreHelper.setConnection(this.memoryStore, controllerNumber, connection);
        this.saveMemoryStore();
        if (this.usePersistent) {
            StoreHelper.setConnection(this.recordStore, controllerNumber, connection);
            this.saveRecordStore();
        }

    }

    public final boolean isAutoConnect() {
        Hashtable store = null;
        if (this.usePersistent) {
            store = this.recordStore;
        } else {
            store = this.memoryStore;
        }

        // Copies a value that exists only in the memory store into both stores before the read
        // below.
        if (this.usePersistent && !this.recordStore.containsKey("zp.ace") && this.memoryStore.containsKey("zp.ace")) {
            this.setAutoConnect(StoreHelper.getAutoConnect(this.memoryStore));
        }

        // If the chosen store has no value, the "zc-ac-enabled" property decides. "true" enables,
        // any other text disables, and a missing property keeps the default true. The result is
        // stored, so later calls read it back. Example: "yes" gives false.
        boolean autoConnect = true;
        if (!store.containsKey("zp.ace")) {
            String property = this.midlet.getAppProperty("zc-ac-enabled");
            if (property != null) {
                autoConnect = property.equals("true");
            }

            this.setAutoConnect(autoConnect);
        } else {
            autoConnect = StoreHelper.getAutoConnect(store);
        }

        return autoConnect;
    }

    public final void setAutoConnect(boolean autoConnect) {
        StoreHelper.setAutoConnect(this.memoryStore, autoConnect);
        this.saveMemoryStore();
        if (this.usePersistent) {
            StoreHelper.setAutoConnect(this.recordStore, autoConnect);
            this.saveRecordStore();
        }

    }

    public final Vector getQuickConnects() {
        if (this.quickConnects == null) {
            this.quickConnects = new Vector();

            // Entries have the form "name:url"
            int index;
            String entry;
            // Indexes start at 1 and stop at the first missing property. With entries 1, 2 and 4
            // defined, only 1 and 2 are read.
            for (index = 1; (entry = this.midlet.getAppProperty("controller-quickconnect-" + index)) != null; ++index) {
                // The split is at the first colon, so the URL part may itself contain colons.
                // Entries without a colon are skipped.
                int separator = entry.indexOf(':');
                if (separator >= 0) {
                    String name = entry.substring(0, separator);
                    String url = entry.substring(separator + 1);
                    if (name != null && url != null) {
                        this.quickConnects.addElement(ConnectionFactory.createConnection(name, url));
                    }
                }
            }
        }

        // The list is built only once, so later calls return the same vector.
        return this.quickConnects;
    }
}
