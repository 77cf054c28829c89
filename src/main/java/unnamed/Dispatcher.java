/*
 * Fans events out to registered action, data and sprite listeners, and runs a NetworkReader worker
 * that performs a Job. Listener vectors are created on first registration and guarded by
 * listenersLock. Each fire or dispatch method holds that lock while it calls the listeners in
 * registration order, and does so only while running is true. Starting and stopping the worker
 * share workerLock, so the two never overlap, and start blocks until the worker finishes.
 * getVersion separately reads a short version string from a classpath resource and caches it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Dispatcher {
    /**
     * Guards the three listener vectors, both when listeners are registered and when events are
     * delivered.
     */
    private final Object listenersLock = new Object();
    /**
     * Serialises start and stop, which both read worker; start also replaces it.
     */
    private final Object workerLock = new Object();

    /**
     * Stays null until the first registration of that kind, so every delivery loop checks for null
     * first.
     */
    private Vector actionListeners = null;
    private Vector dataListeners = null;
    private Vector spriteListeners = null;

    /**
     * Checked by every fire and dispatch method; while it is false, events are dropped.
     */
    private volatile boolean running = true;

    public int controllerNumber;

    public Notifier sink;
    /**
     * The most recent worker, which stays set after it finishes, so isWorkerActive asks the worker
     * itself.
     */
    private NetworkReader worker = null;

    /**
     * Cached result of getVersion; null until the first call.
     */
    private static String version;

    //---------------------------------------------------------------------------
    public Dispatcher(int controllerNumber) {
        this.controllerNumber = 1;
    }

    //---------------------------------------------------------------------------
    // Dispatcher event methods
    //---------------------------------------------------------------------------

    //===========================================================================
    public final void addActionListener(ActionListener actionListener) {
        // Null is rejected before locking, so a delivery loop never calls a method on a null
        // element.
        if (actionListener == null) throw new NullPointerException();
        synchronized (listenersLock) {
            // Created on the first add with capacity 1; the Vector grows as more listeners are
            // added.
            if (actionListeners == null) {
                actionListeners = new Vector(1);
            }
            actionListeners.addElement(actionListener);
        }
    }

    //---------------------------------------------------------------------------
    public final void addDataListener(DataListener dataListener) {
        if (dataListener == null) throw new NullPointerException();
        synchronized (listenersLock) {
            if (dataListeners == null) {
                dataListeners = new Vector(1);
            }
            dataListeners.addElement(dataListener);
        }
    }

    //---------------------------------------------------------------------------
    public final void addSpriteListener(SpriteListener spriteListener) {
        if (spriteListener == null) throw new NullPointerException();
        synchronized (listenersLock) {
            if (spriteListeners == null) {
                spriteListeners = new Vector(1);
            }
            spriteListeners.addElement(spriteListener);
        }
    }

    //---------------------------------------------------------------------------
    // Event generation
    //---------------------------------------------------------------------------

    //===========================================================================
    public final void fireData(int code) {
        // The lock is held during callbacks. A listener on another thread that calls an add method
        // waits until delivery ends. A listener on this thread may add another, because the lock
        // is re-entrant, and since size() is re-read on each pass, the new listener also receives
        // this event.
        synchronized (listenersLock) {
            if (running && dataListeners != null) {
                // One event object is shared by all listeners for this code.
                ActionEvent event = new ActionEvent(this, code);
                for (int i = 0; i < dataListeners.size(); ++i) {
                    ((DataListener) dataListeners.elementAt(i)).onData(event);
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    public final void fireDataNoop(int code) {
        synchronized (listenersLock) {
            if (running && dataListeners != null) {
                ActionEvent event = new ActionEvent(this, code);
                for (int i = 0; i < dataListeners.size(); ++i) {
                    dataListeners.elementAt(i);
                }
            }
        }
    }

    //---------------------------------------------------------------------------

    //===========================================================================
    public final void fireSprite(int index, int x, int y, int minX, int maxX, int minY, int maxY) {
        synchronized (listenersLock) {
            if (running && spriteListeners != null) {
                // Bounds are passed in SpriteEvent's order, minX, maxX, minY, maxY; listeners can
                // then map x and y into -100..100 within those bounds.
                SpriteEvent event = new SpriteEvent(this, x, y, minX, maxX, minY, maxY);
                for (int i = 0; i < spriteListeners.size(); ++i) {
                    ((SpriteListener) spriteListeners.elementAt(i)).onSprite(event);
                }
            }
        }
    }

    //---------------------------------------------------------------------------

    //===========================================================================
    public final void fireTickNoop(int level, int obj, int state, int rows) {
        synchronized (listenersLock) {
            if (running && actionListeners != null) {
                TickEvent event = new TickEvent(this);
                for (int i = 0; i < actionListeners.size(); ++i) {
                    actionListeners.elementAt(i);
                }
            }
        }
    }

    //---------------------------------------------------------------------------

    //===========================================================================
    public final void dispatchStart(Notifier notifier) {
        // Calls onStart on each action listener in registration order while holding the listener
        // lock.
        synchronized (listenersLock) {
            if (running && actionListeners != null) {
                for (int i = 0; i < actionListeners.size(); ++i) {
                    ((ActionListener) actionListeners.elementAt(i)).onStart();
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    public final void dispatchStop() {
        synchronized (listenersLock) {
            if (running && actionListeners != null) {
                for (int i = 0; i < actionListeners.size(); ++i) {
                    ((ActionListener) actionListeners.elementAt(i)).onStop();
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    // Worker methods
    //---------------------------------------------------------------------------

    //===========================================================================
    public final boolean isWorkerActive() {
        // Reads worker without workerLock; it is false until the first start, and after that it
        // reports what the last worker's isActive returns.
        if (worker != null) {
            if (worker.isActive()) {
                return true;
            }
        }
        return false;
    }

    //---------------------------------------------------------------------------
    public final void start(Job job) throws IOException {
        // The lock is held for the whole run, so a stop() from another thread blocks until this
        // method returns instead of cancelling the job.
        synchronized (workerLock) {
            // This check comes before the null check on job, so an active worker yields
            // IllegalStateException even when job is null.
            if (isWorkerActive()) throw new IllegalStateException();
            if (job == null) throw new NullPointerException();

            worker = new NetworkReader(this, job);
            worker.start();
            try {
                // Blocks the caller until the worker reports completion; an interrupt ends the
                // wait early, keeps the thread's interrupt status and falls through to the success
                // check.
                worker.awaitCompletion();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The flag is read after the wait even if the wait was interrupted; false is reported
            // as an IOException without detail.
            if (!worker.succeeded) throw new IOException();
        }
    }

    //---------------------------------------------------------------------------
    public final void stop() {
        synchronized (workerLock) {
            // Does nothing when no worker is active.
            if (!isWorkerActive()) return;
            worker.shutdown();
            try {
                // Waits at most 5000 ms; if the thread is still alive after that, stop returns
                // anyway.
                worker.join(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    //---------------------------------------------------------------------------
    // Miscellaneous methods
    //---------------------------------------------------------------------------

    //===========================================================================
    public static String getVersion() {
        // The first call reads the resource; later calls return the cached string.
        if (version == null) {
            String result = "0.0.0";
            try {
                InputStream stream;
                if ((stream = Dispatcher.class.getResourceAsStream("/zcv")) != null) {
                    // At most 16 bytes are read, and longer content is cut off.
                    byte[] bytes = new byte[16];

                    int totalRead = 0;
                    try {
                        // The loop is needed because read may return fewer bytes than asked; -1
                        // ends it early and leaves the rest of the array zero.
                        while (totalRead < bytes.length) {
                            int bytesRead = stream.read(bytes, totalRead, (bytes.length - totalRead));
                            if (bytesRead < 0) break;
                            totalRead += bytesRead;
                        }
                    } finally {
                        stream.close();
                    }

                    // All 16 bytes are decoded with the platform charset, zeros included. Example:
                    // a resource holding "ab\n" gives "ab\n" followed by 13 NUL characters, and
                    // the newline cut leaves "ab". Without a newline, trim still removes the
                    // trailing NULs, because they are below space.
                    result = new String(bytes);
                    int newLinePos = result.indexOf('\n');
                    if (newLinePos >= 0) result = result.substring(0, newLinePos);

                    result = result.trim();
                }
            } catch (IOException e) {
            }

            // A missing resource or an I/O failure leaves the default "0.0.0", which is cached
            // like any other result.
            version = result;
        }

        return version;
    }

}
