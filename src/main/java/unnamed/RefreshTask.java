/*
 * Timer task that, when it fires, queues the form's result display onto the display thread.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    private final ResultForm owner;

    public RefreshTask(ResultForm owner) {
        this.owner = owner;
    }

    public final void run() {
        ResultForm.showLater(owner);
    }
}
