package unnamed;

import java.io.IOException;

/**
 * The controller tasks. Type 0 searches for devices, type 1 connects to connection, type 2
 * reconnects to the stored controller after the link failed, type 3 disconnects.
 */
public final class LoadTask extends Task implements ScreenHandler {
    // Where the connect task goes back to on failure or Back
    public Screen nextScreen;
    public Job connection;

    public LoadTask(ControllerModel owner, int type) {
        super(type, owner);
        this.name = ResourceStrings.getInstance().getString(0);
        // The task is its own ScreenHandler.
        this.handler = this;
    }

    public final boolean allowsBack() {
        // A disconnect cannot be backed out of.
        return this.type != 3;
    }

    public final void run() {
        ResourceStrings strings = ResourceStrings.getInstance();
        switch (this.type) {
            case 0: {
                this.showText(strings.getString(10));
                DeviceStore store = this.owner.getDeviceStore();
                try {
                    store.search();
                } catch (IOException e) {
                }
                // The result is the number of devices found.
                this.finish(store.getDevices().size());
                break;
            }
            case 1:
                this.showText(strings.format(13, new String[]{this.connection.getName()}));
                // 1 for connected, 0 for failed; nextScreen tests result > 0.
                this.finish(this.connect(this.connection) ? 1 : 0);
                break;
            case 2: {
                this.showText(strings.getString(16));
                // The stored controller, the one the failed link belonged to.
                Job job = this.owner.getConnection();
                // Tries again every 2 s until the link is back or Back cancels the run.
                while (!this.connect(job)) {
                    if (this.isCancelled()) {
                        // Returns without finish, so no result is given for a cancelled reconnect.
                        return;
                    }
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                    }
                }
                this.finish(1);
                break;
            }
            default:
                this.showText(strings.getString(18));
                // The disconnect always finishes with 1.
                this.owner.dispatcher.stop();
                this.finish(1);
                break;
        }
    }

    /**
     * Opens the link and stores the controller. A link that opens after Back is closed again.
     */
    private boolean connect(Job job) {
        try {
            this.owner.dispatcher.start(job);
        } catch (IOException e) {
            return false;
        }
        // Back may come while start is blocked in the open.
        if (this.isCancelled()) {
            this.owner.dispatcher.stop();
            return false;
        }
        // Stored only once the link is up and not cancelled.
        this.owner.setConnection(job);
        return true;
    }

    protected final Screen cancel() {
        switch (this.type) {
            case 0:
                // Cancelling the inquiry lets the blocked search return.
                this.owner.getDeviceStore().cancel();
                return this.owner.getCancelState();
            case 1:
                return this.owner.getBackState(this.nextScreen);
            default:
                return this.owner.getBackState(this.owner.getIdleState());
        }
    }

    public final Screen nextScreen(Screen screen, int result) {
        switch (this.type) {
            case 0:
                // The result is the device count, so 0 devices goes to the dismiss state.
                return result > 0 ? this.owner.getSearchState() : this.owner.getDismissState();
            case 1:
                return result > 0 ? this.owner.getConnectPrompt() : this.owner.getBackState(this.nextScreen);
            case 2:
                // The reconnect finishes only after a link opened, so no failure case.
                return this.owner.getConnectPrompt();
            default:
                return this.owner.getDisconnectPrompt();
        }
    }
}
