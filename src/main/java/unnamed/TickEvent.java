package unnamed;

/**
 * Built by Dispatcher.fireTickNoop for a battery report; it carries nothing.
 */
public final class TickEvent {
    /**
     * The dispatcher is not kept; the event holds no state.
     */
    public TickEvent(Dispatcher dispatcher) {
    }
}
