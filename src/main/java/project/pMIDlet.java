package project;

import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.App;
import unnamed.ControllerModel;
import unnamed.ControllerSettings;
import unnamed.Dispatcher;
import unnamed.GameScreen;

/**
 * The MIDlet that the phone starts. It creates the game and the controller parts and joins them:
 * the Dispatcher of controller 1 feeds the game its buttons, joystick and link events, and the
 * controller screens come first, then hand over to the game.
 */
public class pMIDlet extends MIDlet implements ActionListener {
    /**
     * Stays null until the first startApp, so a later startApp can tell a resume from a first
     * start.
     */
    private GameScreen game;
    private Dispatcher dispatcher;
    private ControllerModel model;
    private App app;
    /**
     * Set by shutdown so that onStop, reached while the link is being stopped, leaves the screens
     * alone.
     */
    private boolean closing;

    protected void startApp() {
        // A second call, after pauseApp, resumes: the display keeps what it showed, and a game
        // played with a connected controller offers the controller's screen.
        if (this.game != null) {
            // Only while the link is up and the game is the current state; a controller screen
            // already showing stays.
            if (this.dispatcher.isWorkerActive() && this.model.currentState == this.model.getInitialState()) {
                this.app.show(this.model.getConnectedState());
            }
            return;
        }

        this.game = new GameScreen(this);
        this.dispatcher = new Dispatcher(1);
        // The MIDlet hears of a lost link first: the game's own handler needs its music to exist.
        this.dispatcher.addActionListener(this);
        this.dispatcher.addActionListener(this.game);
        this.dispatcher.addDataListener(this.game);
        this.dispatcher.addSpriteListener(this.game);

        this.model = ControllerModel.getInstance(this.dispatcher, ControllerSettings.getInstance(this));
        this.app = new App(this, this.model, this.game);
        // With auto-connect on and a stored controller the link opens by itself; otherwise the
        // controller menu shows.
        if (this.model.isEnabled() && this.model.hasConnection()) {
            this.app.show(this.model.getDefaultState());
        } else {
            this.app.show(this.model.getIdleState());
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.shutdown();
    }

    /**
     * Stops what startApp started: the controller link and the game thread.
     */
    public void shutdown() {
        // Set before the link is stopped, because stopping it calls onStop, which would otherwise
        // show the failed state.
        this.closing = true;
        // Null when startApp never ran; game and dispatcher are created together, so one check
        // covers both.
        if (this.dispatcher != null) {
            this.dispatcher.stop();
            this.game.stopGame();
        }
    }

    public void onStart() {
    }

    /**
     * The link was lost while the game was showing: the controller screens try to get it back.
     */
    public void onStop() {
        // Only while the game shows; a controller screen that is current stays.
        if (!this.closing && this.model.currentState == this.model.getInitialState()) {
            this.app.show(this.model.getFailedState());
        }
    }
}
