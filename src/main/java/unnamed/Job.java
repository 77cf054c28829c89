/*
 * Represents one Bluetooth connection. It is created either with a known URL or with a
 * RemoteDevice whose URL is found by a service search. open resolves the URL and opens it with
 * Connector. It then keeps either a stream connection with buffered input and output, or an L2CAP
 * connection. readPacket reads one packet from whichever was opened, and close releases it.
 * resolveUrl starts the search with this object as listener and blocks in waitForServiceSearch.
 * Meanwhile servicesDiscovered collects records, and serviceSearchCompleted sets searchDone and
 * notifies the waiting thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class Job implements DiscoveryListener {
    private static final UUID[] CUSTOM_SERVICE_UUID = new UUID[]{new UUID("8e1f0cf7508f4875b62cfbb67fd34812", false)};
    private static final UUID[] SERIAL_PORT_UUID = new UUID[]{new UUID(4353L)};
    /**
     * Compared case-insensitively by isSupportedUrl.
     */
    private static final String[] URL_PREFIXES = new String[]{"btspp:", "btl2cap:"};
    /**
     * One DiscoveryAgent shared by all instances, created on first use.
     */
    private static DiscoveryAgent discoveryAgent;
    private String name;
    private String url;
    private RemoteDevice remoteDevice;
    private Connection connection;
    private StreamConnection streamConnection;
    private InputStream input;
    private OutputStream output;
    private L2CAPConnection l2capConnection;
    private Vector serviceRecords;
    /**
     * Written by serviceSearchCompleted and read by waitForServiceSearch, which may run on
     * different threads.
     */
    private volatile boolean searchDone;
    private int searchId;

    public Job(String name, String url) {
        this.name = null;
        this.url = null;
        this.remoteDevice = null;
        this.connection = null;
        this.searchDone = false;
        this.name = name;
        this.url = url;
    }

    public Job(String name, RemoteDevice device) {
        this.name = null;
        this.url = null;
        this.remoteDevice = null;
        this.connection = null;
        this.searchDone = false;
        this.name = name;
        this.remoteDevice = device;
    }

    /**
     * Returns the cached URL when there is one. Otherwise it searches the device and caches the
     * first record's connection URL, or null if no record matched. With neither a URL nor a device
     * it throws IllegalStateException.
     */
    public final String resolveUrl() throws IOException {
        if (this.url != null) {
            return this.url;
        } else if (this.remoteDevice != null) {
            this.serviceRecords = new Vector();
            this.searchId = -1;
            this.searchDone = false;
            UUID[] serviceUUIDs = CUSTOM_SERVICE_UUID;

            String friendlyName = this.remoteDevice.getFriendlyName(false);
            // Devices whose friendly name starts with this prefix are searched for the serial-port
            // UUID instead of the custom one.
            if (friendlyName != null && friendlyName.startsWith("ZeemoteLink")) {
                serviceUUIDs = SERIAL_PORT_UUID;
            }

            DiscoveryAgent agent = getDiscoveryAgent();
            this.searchId = agent.searchServices(null, serviceUUIDs, this.remoteDevice, this);
            // A negative transaction ID means the search did not start.
            if (this.searchId < 0) {
                throw new IOException();
            } else {
                this.waitForServiceSearch();
                // Only the first discovered record is used. An empty result caches null, so a
                // later call returns null without searching again.
                this.url = this.serviceRecords.size() > 0 ? ((ServiceRecord) this.serviceRecords.elementAt(0)).getConnectionURL(0, false) : null;
                return this.url;
            }
        } else {
            throw new IllegalStateException();
        }
    }

    public final void open() throws IOException {
        String resolvedUrl = this.resolveUrl();
        // A null URL means no matching service was found, and it is reported as IOException.
        if (resolvedUrl == null) {
            throw new IOException();
        } else {
            try {
                if (isSupportedUrl(resolvedUrl)) {
                    // getLocalDevice is called only for Bluetooth URLs, and its result is not
                    // used. If it throws BluetoothStateException, which is an IOException, open
                    // stops before Connector.open.
                    LocalDevice.getLocalDevice();
                }

                this.connection = Connector.open(resolvedUrl);
                if (this.connection instanceof StreamConnection) {
                    this.streamConnection = (StreamConnection) this.connection;
                    this.input = new BufferedInput(this.streamConnection.openInputStream());
                    this.output = this.streamConnection.openOutputStream();
                } else {
                    // Any connection that is not a StreamConnection is cast to L2CAPConnection.
                    // Any other type would throw ClassCastException.
                    this.l2capConnection = (L2CAPConnection) this.connection;
                }

            } catch (IllegalArgumentException e) {
                throw new IOException();
            } catch (SecurityException e) {
                throw new IOException();
            }
        }
    }

    /**
     * Closes input, output and connection in that order. If one close throws, the later ones are
     * skipped, but the finally block still clears every reference. isOpen then reports false, and
     * another close does nothing.
     */
    public final void close() throws IOException {
        try {
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }

            if (this.output != null) {
                this.output.close();
                this.output = null;
            }

            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
        } finally {
            this.input = null;
            this.output = null;
            this.connection = null;
            this.streamConnection = null;
            this.l2capConnection = null;
        }
    }

    public final boolean isOpen() {
        return this.connection != null;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * This listener is used only for service searches, so device-inquiry callbacks throw.
     */
    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        throw new IllegalStateException();
    }

    public final void inquiryCompleted(int discoveryType) {
        throw new IllegalStateException();
    }

    /**
     * Records are appended in the order they arrive, and resolveUrl takes element 0.
     */
    public final void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
        for (int i = 0; i < serviceRecords.length; ++i) {
            this.serviceRecords.addElement(serviceRecords[i]);
        }
    }

    /**
     * synchronized so that notify holds the monitor that waitForServiceSearch waits on.
     */
    public final synchronized void serviceSearchCompleted(int transID, int respCode) {
        this.searchDone = true;
        this.notify();
    }

    // Waits for the service search, cancelling it after a minute without result
    private synchronized void waitForServiceSearch() {
        // Waits up to 60 seconds. If the search is still not done, it cancels the search and waits
        // up to 5 more seconds for the completion callback, then loops again. Interrupts are
        // ignored and waiting goes on.
        while (!this.searchDone) {
            try {
                this.wait(60000L);
                if (!this.searchDone) {
                    try {
                        getDiscoveryAgent().cancelServiceSearch(this.searchId);
                    } catch (IOException e) {
                    }

                    this.wait(5000L);
                }
            } catch (InterruptedException e) {
            }
        }

        this.searchDone = true;
    }

    private static DiscoveryAgent getDiscoveryAgent() throws IOException {
        if (discoveryAgent == null) {
            LocalDevice localDevice = LocalDevice.getLocalDevice();
            if (localDevice == null) {
                throw new IOException();
            }

            discoveryAgent = localDevice.getDiscoveryAgent();
        }

        return discoveryAgent;
    }

    private static boolean isSupportedUrl(String url) {
        if (url != null) {
            for (int i = 0; i < URL_PREFIXES.length; ++i) {
                if (url.length() >= URL_PREFIXES[i].length() && url.substring(0, URL_PREFIXES[i].length()).equalsIgnoreCase(URL_PREFIXES[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the filled buffer, reusing the caller's buffer when it is large enough. Returns null
     * at end of stream.
     */
    public final byte[] readPacket(byte[] buffer) throws IOException {
        if (this.streamConnection != null) {
            // Stream packets start with a length byte followed by that many bytes
            int b1 = this.input.read();
            if (b1 < 0) {
                return null;
            }

            // The buffer must hold the length byte plus b1 payload bytes. For example, length 4
            // needs 5 bytes, so a 3-byte buffer is replaced. A longer buffer keeps its old bytes
            // after the packet.
            if (buffer == null || buffer.length < b1 + 1) {
                buffer = new byte[b1 + 1];
            }

            buffer[0] = (byte) b1;

            for (int i = 1; i <= b1; ++i) {
                int b = this.input.read();
                if (b < 0) {
                    return null;
                }

                buffer[i] = (byte) b;
            }

            return buffer;
        } else {
            int mtu = this.l2capConnection.getReceiveMTU();
            // In L2CAP mode the buffer must hold at least the receive MTU.
            if (buffer == null || buffer.length < mtu) {
                buffer = new byte[mtu];
            }

            int bytesRead = this.l2capConnection.receive(buffer);
            if (bytesRead < 0) {
                return null;
            } else {
                return buffer;
            }
        }
    }
}
