package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * The device search: a Bluetooth inquiry whose finds are kept as Jobs, named by the devices'
 * friendly names.
 */
public final class DeviceStore implements DiscoveryListener {
    private Vector devices = new Vector();
    /**
     * Filled by deviceDiscovered during the inquiry; devices is only replaced whole, once the
     * names are read.
     */
    private Vector found = new Vector();
    private DiscoveryAgent agent;
    private boolean searching;
    /**
     * Volatile because cancel runs on another thread than search.
     */
    private volatile boolean cancelled;

    /**
     * The Jobs found by the last search.
     */
    public final Vector getDevices() {
        return this.devices;
    }

    /**
     * Blocks until the inquiry completes or is cancelled.
     */
    public final void search() throws IOException {
        this.cancelled = false;
        this.found = new Vector();
        this.agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        synchronized (this) {
            // startInquiry returns false when no inquiry started; searching then stays false and
            // no wait happens.
            this.searching = !this.cancelled && this.agent.startInquiry(DiscoveryAgent.GIAC, this);
            // A cancel that came while the stack or the inquiry was starting is carried out now.
            if (this.searching && this.cancelled) {
                this.agent.cancelInquiry(this);
            }
            // The loop keeps waiting through interrupts and spurious wakeups until
            // inquiryCompleted clears searching.
            while (this.searching) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // Names are asked for after the inquiry, not from inside its callbacks.
        Vector jobs = new Vector();
        for (int i = 0; i < this.found.size(); i++) {
            RemoteDevice device = (RemoteDevice) this.found.elementAt(i);
            String name = null;
            try {
                // false lets the stack give a cached name rather than asking the device.
                name = device.getFriendlyName(false);
            } catch (IOException e) {
            }
            if (name == null || name.length() == 0) {
                // Every Job gets a non-empty name: the address stands in when no name comes back.
                name = device.getBluetoothAddress();
            }
            jobs.addElement(new Job(name, device));
        }
        this.devices = jobs;
    }

    public final void cancel() {
        this.cancelled = true;
        // Before the first search agent is null, and the flag alone is set; the next search clears
        // it.
        if (this.agent != null) {
            this.agent.cancelInquiry(this);
        }
    }

    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        this.found.addElement(remoteDevice);
    }

    /**
     * Any discoveryType, completed, cancelled or failed, ends the wait.
     */
    public final synchronized void inquiryCompleted(int discoveryType) {
        this.searching = false;
        this.notify();
    }

    /**
     * Used only as an inquiry listener, so service-search callbacks are not expected.
     */
    public final void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
        throw new IllegalStateException();
    }

    public final void serviceSearchCompleted(int transID, int respCode) {
        throw new IllegalStateException();
    }
}
