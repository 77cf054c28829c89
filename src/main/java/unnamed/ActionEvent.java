package unnamed;

public final class ActionEvent {
    // Button code: 1 up, 2 down, 3 left, 4 right, 5/6 select, 7 pause, 8 menu
    public int eventCode;

    /**
     * The dispatcher is not kept; only the code is stored.
     */
    public ActionEvent(Dispatcher dispatcher, int eventCode) {
        this.eventCode = eventCode;
    }
}
