package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Reads and writes the settings in a store table. Every value is a String so the record store can
 * serialise the table.
 */
public final class StoreHelper {
    /**
     * Controller keys end with the controller number, for example "zp.cu.2" holds the URL of
     * controller 2.
     */
    private static final String AUTO_CONNECT_KEY = "zp.ace";
    private static final String PERSISTENT_KEY = "zp.pe.";
    private static final String NAME_KEY = "zp.cn.";
    private static final String URL_KEY = "zp.cu.";

    private StoreHelper() {
    }

    // One flag per MIDlet name, so MIDlets of one suite sharing the record store keep their own.
    private static String persistentKey(MIDlet midlet) {
        // Without a MIDlet-Name property the key ends in "null", so all such MIDlets share one
        // flag.
        return PERSISTENT_KEY + midlet.getAppProperty("MIDlet-Name");
    }

    public static boolean hasPersistentFlag(Hashtable store, MIDlet midlet) {
        return store.containsKey(persistentKey(midlet));
    }

    public static void setPersistentFlag(Hashtable store, MIDlet midlet, boolean persistent) {
        store.put(persistentKey(midlet), String.valueOf(persistent));
    }

    public static boolean getPersistentFlag(Hashtable store, MIDlet midlet) {
        // A missing value, or anything but "true", reads as false.
        return "true".equals(store.get(persistentKey(midlet)));
    }

    /**
     * The Job is rebuilt from the name and URL stored for the controller number; null when no URL
     * is stored.
     */
    public static Job getConnection(Hashtable store, int controllerNumber) {
        String url = (String) store.get(URL_KEY + controllerNumber);
        if (url == null) {
            return null;
        }

        // The name may be null when only the URL was stored.
        return ConnectionFactory.createConnection((String) store.get(NAME_KEY + controllerNumber), url);
    }

    /**
     * A null job, or one whose URL does not resolve, removes the entry. A device Job resolves its
     * URL through a service search here.
     */
    public static void setConnection(Hashtable store, int controllerNumber, Job job) {
        // Both entries go first, so a job that fails to resolve leaves no stale URL from the
        // previous one.
        store.remove(NAME_KEY + controllerNumber);
        store.remove(URL_KEY + controllerNumber);
        if (job != null) {
            String url = null;
            try {
                // An IOException from resolving counts as no URL, so the entry stays removed.
                url = job.resolveUrl();
            } catch (IOException e) {
            }

            if (url != null) {
                store.put(URL_KEY + controllerNumber, url);
                // A Hashtable holds no null value, so a Job without a name keeps only its URL.
                if (job.getName() != null) {
                    store.put(NAME_KEY + controllerNumber, job.getName());
                }
            }
        }
    }

    public static boolean getAutoConnect(Hashtable store) {
        // Auto-connect is off until it has been set.
        return "true".equals(store.get(AUTO_CONNECT_KEY));
    }

    public static void setAutoConnect(Hashtable store, boolean autoConnect) {
        store.put(AUTO_CONNECT_KEY, String.valueOf(autoConnect));
    }
}
