/*
 * Builds Job objects from a name and a URL, and creates on first use one DeviceStore that is
 * shared by all callers.
 */
package unnamed;

public final class ConnectionFactory {
    private static DeviceStore instance;

    private ConnectionFactory() {
    }

    public static Job createConnection(String name, String url) {
        return new Job(name, url);
    }

    public static DeviceStore getDeviceStore() {
        if (instance == null) {
            instance = new DeviceStore();
        }

        return instance;
    }
}
