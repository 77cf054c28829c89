package unnamed;

/**
 * A screen that does its work on a thread of its own while MenuForm shows its progress. It reports
 * its text through MenuForm.showText and its end through MenuForm.runPage.
 */
public abstract class Task extends Screen implements Runnable {
    public String name;
    public volatile boolean done;
    public int result;
    public ScreenHandler handler;
    private MenuForm listener;
    // The thread of the current run; cleared when Back cancels it
    private volatile Thread worker;

    public Task(int type, ControllerModel owner) {
        super(type, owner);
    }

    public void onEnter() {
        // Reset on every entry so a result from a previous run is not taken for this one.
        this.done = false;
        this.result = 0;
    }

    public boolean allowsBack() {
        return true;
    }

    public final synchronized void setListener(MenuForm form) {
        this.listener = form;
    }

    /**
     * Starts the work on a new thread; an earlier run still going on is no longer current.
     */
    public final void start() {
        // Replacing worker makes isCancelled true on any older thread, so its finish is dropped.
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * Back was pressed: cancels the run and gives the screen to go to, or null when the task has
     * already finished.
     */
    public final synchronized Screen advance() {
        // Too late to cancel: the result has already gone to runPage.
        if (this.done) {
            return null;
        }
        // Clearing worker marks the running thread as cancelled; clearing listener drops its later
        // showText calls.
        this.worker = null;
        this.listener = null;
        return this.cancel();
    }

    protected abstract Screen cancel();

    /**
     * True on a thread whose run was cancelled or replaced by a newer one.
     */
    protected final boolean isCancelled() {
        // worker is volatile, so a thread sees a cancel here without taking the lock.
        return Thread.currentThread() != this.worker;
    }

    protected final synchronized void showText(String text) {
        if (this.listener != null) {
            this.listener.showText(text);
        }
    }

    /**
     * Ends the current run with its result; a cancelled run ends silently.
     */
    protected final synchronized void finish(int result) {
        // finish and advance share the lock, so a run either delivers its result or is cancelled,
        // never both.
        if (this.isCancelled()) {
            return;
        }
        this.result = result;
        this.done = true;
        if (this.listener != null) {
            this.listener.runPage(this);
        }
    }
}
