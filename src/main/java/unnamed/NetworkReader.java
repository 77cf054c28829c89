package unnamed;

import java.io.IOException;

/**
 * Worker thread of a Dispatcher: opens the Job, then reads its packets and hands them on as
 * events until the link ends.
 *
 * Packets are the length-prefixed ones of Job.readPacket: [0] payload length, then the payload.
 * Payload layout:
 *   [0] 1  button down   [1] button code          -> fireData(code)
 *   [0] 2  button up     [1] button code          -> fireDataNoop(code)
 *   [0] 3  joystick      [1] stick index, [2] x, [3] y, signed bytes -128..127 (y < 0 is up)
 *                                                 -> fireSprite(index, x, y, -128, 127, -128, 127)
 *   [0] 4  battery       [1] level 0..100         -> fireTickNoop(level, 0, 0, 0)
 * Packets too short for their type, or of an unknown type, are ignored.
 */
public final class NetworkReader extends Thread implements Notifier {
    // Joystick axis range; its ends map to -100 and 100 in SpriteEvent
    private static final int STICK_MIN = -128;
    private static final int STICK_MAX = 127;

    private final Object jobLock = new Object();
    /**
     * Separate from jobLock, so waiting for the open never holds up a close.
     */
    private final Object completionLock = new Object();

    private Dispatcher dispatcher;
    private Job job;

    /**
     * True from construction, so isActive holds before the thread has even begun the open.
     */
    private volatile boolean active = true;
    private volatile boolean stopping = false;
    /**
     * Guarded by completionLock.
     */
    private boolean completed = false;

    /**
     * Written before signalCompletion, so a caller returning from awaitCompletion reads the final
     * value.
     */
    public boolean succeeded = false;

    //---------------------------------------------------------------------------
    public NetworkReader(Dispatcher dispatcher, Job job) {
        this.dispatcher = dispatcher;
        this.job = job;
    }

    //---------------------------------------------------------------------------
    // Worker methods
    //---------------------------------------------------------------------------

    //===========================================================================
    public void run() {
        try {
            job.open();
            // Set only when open returned without throwing.
            succeeded = true;
        } catch (IOException e) {
        } finally {
            if (!succeeded) {
                // A half-opened Job is released; the link never opened, so no dispatchStop.
                closeJob();
                active = false;
            }
            // In finally, so waiters wake on success, on IOException and on any other throw.
            signalCompletion();
        }
        // A failed open ends the thread without any listener event.
        if (!succeeded) return;

        // Comes after signalCompletion, so awaitCompletion may return before onStart has run.
        dispatcher.dispatchStart(this);
        try {
            // Example: a joystick packet is 5 bytes, [4, 3, index, x, y].
            byte[] buffer = new byte[8];
            // Checked between packets; a read that blocks ends only when shutdown closes the Job.
            while (!stopping) {
                // The returned array may be a new one; the length comes from its first byte.
                buffer = job.readPacket(buffer);
                // Null ends the link as a normal end of stream.
                if (buffer == null) break;
                handlePacket(buffer);
            }
        } catch (IOException e) {
            // Read error, or shutdown closed the Job under the read
        } catch (NullPointerException e) {
            // shutdown closed the Job during readPacket, which leaves its streams null
        } finally {
            closeJob();
            // Inactive before the listeners hear of it, so onStop may start a new worker
            active = false;
            dispatcher.dispatchStop();
        }
    }

    //---------------------------------------------------------------------------
    private void handlePacket(byte[] packet) {
        // Masked so lengths 128 to 255 do not turn negative.
        int length = packet[0] & 255;
        // Every type needs at least its type byte and one argument.
        if (length < 2) return;

        // The type is packet[1], because packet[0] is the length.
        switch (packet[1]) {
            case 1:
                // The code as unsigned 0..255.
                dispatcher.fireData(packet[2] & 255);
                break;
            case 2:
                dispatcher.fireDataNoop(packet[2] & 255);
                break;
            case 3:
                // Index, x and y need a payload of 4, so bytes 0 to 4 of the packet.
                if (length < 4) return;
                // fireSprite takes both values first, then the range of each axis
                dispatcher.fireSprite(packet[2] & 255, packet[3], packet[4], STICK_MIN, STICK_MAX, STICK_MIN, STICK_MAX);
                break;
            case 4:
                // The battery level goes in the first argument; the others are 0.
                dispatcher.fireTickNoop(packet[2] & 255, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    //---------------------------------------------------------------------------
    private void closeJob() {
        // Job.close is not thread-safe; the reader and shutdown may both get here.
        synchronized (jobLock) {
            try {
                // A failing close is ignored: the link ends either way.
                job.close();
            } catch (IOException e) {
            }
        }
    }

    //---------------------------------------------------------------------------
    private void signalCompletion() {
        synchronized (completionLock) {
            // Set under the lock before notifyAll, so a waiter that checks later cannot miss it.
            completed = true;
            completionLock.notifyAll();
        }
    }

    //---------------------------------------------------------------------------
    // Control methods
    //---------------------------------------------------------------------------

    //===========================================================================
    public final void awaitCompletion() throws InterruptedException {
        // Returns once the open has succeeded or failed; succeeded tells which.
        synchronized (completionLock) {
            // Returns at once when the open already finished; the loop covers spurious wakeups.
            while (!completed) {
                completionLock.wait();
            }
        }
    }

    //---------------------------------------------------------------------------
    public final boolean isActive() {
        // False after a failed open, and once the link has ended.
        return active;
    }

    //---------------------------------------------------------------------------
    public final void shutdown() {
        // Closing the Job unblocks the read; the reader then ends the link.
        stopping = true;
        // The reader closes the Job again on its way out; jobLock keeps the two closes apart.
        closeJob();
    }
}
