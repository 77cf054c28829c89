/*
 * Callback receiving the ActionEvent that Dispatcher.fireData builds for each data code.
 */
package unnamed;

public interface DataListener {
    void onData(ActionEvent event);
}
