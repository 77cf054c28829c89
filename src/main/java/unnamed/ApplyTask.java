/*
 * Runnable that calls ResultForm.showResult for one form; ResultForm.showLater queues it on the
 * display thread.
 */
package unnamed;

public final class ApplyTask implements Runnable {
    private final ResultForm owner;

    public ApplyTask(ResultForm owner) {
        this.owner = owner;
    }

    public final void run() {
        ResultForm.showResult(owner);
    }
}
