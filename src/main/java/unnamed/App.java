/*
 * Turns each controller state into what the phone displays, and routes the list's Select and Back
 * commands through show again. show first hands the model the old and new state, then picks the
 * displayable by the state's class. list and listState always belong to the same ConnectState, and
 * gameStarted makes sure the game is started only once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Host of the controller screens. It shows each state of the ControllerModel as its displayable:
 * the initial state as the game, a ConnectState as a list, a Task as the MenuForm while the task
 * runs, a PageInfo as the ResultForm.
 */
public final class App implements CommandListener {
    private Display display;
    private ControllerModel model;
    private GameScreen game;
    private boolean gameStarted;
    private MenuForm menuForm;
    private ResultForm resultForm;
    private List list;
    private ConnectState listState;
    private Command backCommand;

    public App(MIDlet midlet, ControllerModel model, GameScreen game) {
        this.display = Display.getDisplay(midlet);
        this.model = model;
        this.game = game;
        this.menuForm = new MenuForm(this);
        this.resultForm = new ResultForm(this);
    }

    public final Display getDisplay() {
        return this.display;
    }

    public final synchronized void show(Screen screen) {
        // The model gets the change before anything is displayed.
        this.model.changeState(this.model.currentState, screen);
        if (screen instanceof Task) {
            Task task = (Task) screen;
            this.menuForm.setPage(task);
            this.display.setCurrent(this.menuForm);
            // The task starts only after its form is current.
            task.start();
        } else if (screen instanceof PageInfo) {
            this.resultForm.setData((PageInfo) screen);
            this.display.setCurrent(this.resultForm);
            this.resultForm.scheduleReload();
        } else if (screen instanceof ConnectState) {
            this.listState = (ConnectState) screen;
            // A fresh List is built on each visit because the choices can change between visits.
            // For example, type 1 shows string 6 or 7 depending on isEnabled.
            this.list = new List(screen.text, List.IMPLICIT);
            Vector choices = this.listState.getChoices();
            for (int i = 0; i < choices.size(); i++) {
                this.list.append((String) choices.elementAt(i), null);
            }
            this.backCommand = new Command(ResourceStrings.getInstance().getString(17), Command.BACK, 1);
            this.list.addCommand(this.backCommand);
            this.list.setCommandListener(this);
            this.display.setCurrent(this.list);
        } else {
            // The game starts (full screen) the first time, before it is shown.
            if (!this.gameStarted) {
                this.gameStarted = true;
                this.game.startGame();
            }
            this.display.setCurrent(this.game);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Commands from any displayable other than the current list are ignored. Since show
        // replaces list and listState together, the selected index always refers to listState's
        // choices.
        if (displayable != this.list) {
            return;
        }
        if (command == List.SELECT_COMMAND) {
            // The index follows getChoices' order. For type 1 with two quick connects, the choices
            // are search, job1, job2, auto-connect and play, so index 3 toggles auto-connect and
            // index 4 returns to the game.
            this.show(this.listState.select(this.list.getSelectedIndex()));
        } else if (command == this.backCommand) {
            this.show(this.listState.back());
        }
    }
}
