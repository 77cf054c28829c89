package unnamed;

/**
 * Link events of a Dispatcher; pMIDlet and GameScreen both listen.
 */
public interface ActionListener {
    /**
     * Called by Dispatcher.dispatchStart, on the worker thread, when the link has opened.
     */
    void onStart();

    /**
     * Called by Dispatcher.dispatchStop, on the worker thread, when the link has ended or was lost.
     */
    void onStop();
}
