/*
 * Runs the state machine for one Dispatcher. A per-dispatcher registry hands out a single model.
 * Its getters build one Screen per state on first use and reuse it afterwards. changeState moves
 * currentState after checking that the caller's old screen is the current one. The enabled flag
 * and the stored connection go through ControllerSettings when settings were given; otherwise they
 * fall back to a local field or to null. All prompt getters reuse one PageInfo and overwrite its
 * mode, text, message and next screen, so each call replaces what the previous call set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ControllerModel {
    /**
     * Keyed by Dispatcher. Nothing here removes entries, so a model lives as long as this table
     * does.
     */
    private static Hashtable instances = new Hashtable(1);

    public Dispatcher dispatcher;

    private IdleState initialState;
    private ConnectState idleState;
    private ConnectState searchState;
    private ConnectState connectedState;
    private LoadTask disconnectingState;
    private LoadTask linkState;
    private ConnectState pairingState;
    private LoadTask failedState;
    private LoadTask transitionState;
    private PageInfo promptState;

    private ControllerSettings settings;
    private boolean enabled;
    private DeviceStore deviceStore;
    /**
     * Set by the constructor to the initial state. In this class, changeState is the only place
     * that replaces it.
     */
    public Screen currentState;

    /**
     * One model per Dispatcher. Later calls with the same dispatcher return the existing model and
     * ignore the settings passed in.
     */
    public static ControllerModel getInstance(Dispatcher dispatcher, ControllerSettings settings) {
        ControllerModel model = (ControllerModel) instances.get(dispatcher);
        if (model == null) {
            model = new ControllerModel(dispatcher, settings);
            instances.put(dispatcher, model);
        }
        return model;
    }

    private ControllerModel(Dispatcher dispatcher, ControllerSettings settings) {
        this.enabled = true;
        this.dispatcher = dispatcher;
        this.settings = settings;
        // currentState is still null at this point, so passing null as the old screen passes
        // changeState's check. The initial IdleState's onEnter therefore runs during construction.
        this.changeState(null, this.getInitialState());
    }

    public final DeviceStore getDeviceStore() {
        if (this.deviceStore == null) {
            this.deviceStore = ConnectionFactory.getDeviceStore();
        }
        return this.deviceStore;
    }

    public final boolean isEnabled() {
        // When settings exist, the stored auto-connect flag is used and the local enabled field is
        // ignored.
        return this.settings != null ? this.settings.isAutoConnect() : this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        if (this.settings != null) {
            this.settings.setAutoConnect(enabled);
        } else {
            this.enabled = enabled;
        }
    }

    /**
     * Connections are stored per dispatcher.controllerNumber; null means no settings or nothing
     * stored.
     */
    public final Job getConnection() {
        return this.settings != null ? this.settings.getConnection(this.dispatcher.controllerNumber) : null;
    }

    /**
     * Without settings the connection is not stored, and getConnection keeps returning null.
     */
    public final void setConnection(Job connection) {
        if (this.settings != null) {
            this.settings.setConnection(this.dispatcher.controllerNumber, connection);
        }
    }

    public final boolean hasConnection() {
        return this.getConnection() != null;
    }

    public final Vector getQuickConnects() {
        return this.settings != null ? this.settings.getQuickConnects() : null;
    }

    public final boolean hasQuickConnects() {
        Vector quickConnects = this.getQuickConnects();
        // An empty vector is treated the same as having no quick-connect list.
        return quickConnects != null && quickConnects.size() > 0;
    }

    public final Screen getInitialState() {
        if (this.initialState == null) {
            this.initialState = new IdleState(this);
        }
        return this.initialState;
    }

    /**
     * Each state getter builds its Screen once and returns the same object afterwards. The integer
     * passed to ConnectState or LoadTask picks the variant.
     */
    public final Screen getIdleState() {
        if (this.idleState == null) {
            this.idleState = new ConnectState(this, 1);
        }
        return this.idleState;
    }

    public final Screen getSearchState() {
        if (this.searchState == null) {
            this.searchState = new ConnectState(this, 0);
        }
        return this.searchState;
    }

    public final Screen getConnectedState() {
        if (this.connectedState == null) {
            this.connectedState = new ConnectState(this, 3);
        }
        return this.connectedState;
    }

    public final Screen getDisconnectingState() {
        if (this.disconnectingState == null) {
            this.disconnectingState = new LoadTask(this, 3);
        }
        return this.disconnectingState;
    }

    public final Screen getLinkState() {
        if (this.linkState == null) {
            this.linkState = new LoadTask(this, 0);
        }
        return this.linkState;
    }

    public final Screen getPairingState() {
        if (this.pairingState == null) {
            this.pairingState = new ConnectState(this, 2);
        }
        return this.pairingState;
    }

    public final Screen getFailedState() {
        if (this.failedState == null) {
            this.failedState = new LoadTask(this, 2);
        }
        return this.failedState;
    }

    /**
     * oldScreen must be the current state, otherwise IllegalStateException is thrown and nothing
     * changes. onEnter runs before currentState is updated, so while it runs the old screen is
     * still current.
     */
    public final Screen changeState(Screen oldScreen, Screen newScreen) {
        if (oldScreen != this.currentState) {
            throw new IllegalStateException();
        }
        newScreen.onEnter();
        this.currentState = newScreen;
        return newScreen;
    }

    /**
     * Only one transition LoadTask exists, so each call retargets it. Anyone holding an earlier
     * result sees the new job and next screen.
     */
    public final Screen getTransitionState(Job job, Screen next) {
        if (this.transitionState == null) {
            this.transitionState = new LoadTask(this, 1);
        }
        this.transitionState.nextScreen = next;
        this.transitionState.connection = job;
        return this.transitionState;
    }

    public final Screen getDefaultState() {
        // The stored connection may be null here, and it is passed on as is.
        return this.getTransitionState(this.getConnection(), this.getIdleState());
    }

    private PageInfo getPromptState() {
        if (this.promptState == null) {
            this.promptState = new PageInfo(this);
        }
        return this.promptState;
    }

    /**
     * Needs a stored connection. With none, getName is called on null and throws
     * NullPointerException.
     */
    public final Screen getConnectPrompt() {
        PageInfo info = this.getPromptState();
        info.mode = 0;
        info.text = ResourceStrings.getInstance().getString(0);
        Job connection = this.getConnection();
        info.message = ResourceStrings.getInstance().format(11, new String[]{connection.getName()});
        info.nextScreen = this.getInitialState();
        return info;
    }

    /**
     * Mode 1 prompt with a fixed message, continuing to the screen the caller passes in.
     */
    public final Screen getBackState(Screen destination) {
        PageInfo info = this.getPromptState();
        info.mode = 1;
        info.text = ResourceStrings.getInstance().getString(0);
        info.message = ResourceStrings.getInstance().getString(12);
        info.nextScreen = destination;
        return info;
    }

    public final Screen getDisconnectPrompt() {
        PageInfo info = this.getPromptState();
        info.mode = 0;
        info.text = ResourceStrings.getInstance().getString(0);
        Job connection = this.getConnection();
        info.message = ResourceStrings.getInstance().format(14, new String[]{connection.getName()});
        info.nextScreen = this.getIdleState();
        return info;
    }

    public final Screen getCancelState() {
        PageInfo info = this.getPromptState();
        info.mode = 1;
        info.text = ResourceStrings.getInstance().getString(0);
        info.message = ResourceStrings.getInstance().getString(15);
        info.nextScreen = this.getSearchState();
        return info;
    }

    public final Screen getDismissState() {
        PageInfo info = this.getPromptState();
        info.mode = 1;
        info.text = ResourceStrings.getInstance().getString(0);
        info.message = ResourceStrings.getInstance().getString(9);
        info.nextScreen = this.getIdleState();
        return info;
    }

    /**
     * Shared body for the choice prompts: mode 0 with the message supplied by the caller.
     */
    private Screen createPromptState(String message, Screen nextScreen) {
        PageInfo info = this.getPromptState();
        info.mode = 0;
        info.text = ResourceStrings.getInstance().getString(0);
        info.message = message;
        info.nextScreen = nextScreen;
        return info;
    }

    /**
     * choice only decides which of two resource strings becomes the message. The next screen is
     * the same either way.
     */
    public final Screen getChoiceState(boolean choice, Screen nextScreen) {
        if (choice) {
            return this.createPromptState(ResourceStrings.getInstance().getString(21), nextScreen);
        }
        return this.createPromptState(ResourceStrings.getInstance().getString(22), nextScreen);
    }
}
