package unnamed;

/**
 * The link that Dispatcher.dispatchStart reports and Dispatcher.sink holds. NetworkReader passes
 * itself; no member is read.
 */
public interface Notifier {
}
