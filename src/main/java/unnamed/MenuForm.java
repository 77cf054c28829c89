/*
 * Shows the progress screen for a running Task: a text line above an indefinitely running gauge,
 * titled with the task's name. setPage makes this form the task's listener and offers a Back
 * command when the task allows it. showText updates the text on the display thread through
 * LabelUpdater. runPage requires the current page to be done; it detaches the form and shows the
 * screen the task's handler picks. Back asks the page to advance and shows the screen it returns.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class MenuForm extends Form implements CommandListener {
    private App owner;
    private StringItem textItem;
    private Gauge gauge;
    private Task page;
    private Command backCommand;

    public MenuForm(App owner) {
        super("");
        this.owner = owner;

        textItem = new StringItem(null, null);
        textItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);
        append(textItem);

        gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        gauge.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_BOTTOM | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
        append(gauge);

        setCommandListener(this);
    }

    //=========================================================================
    public final void setPage(Task task) {
        page = task;
        setTitle(task.name);

        if (backCommand != null) removeCommand(backCommand);
        // The command is rebuilt only when none exists or when its label differs from resource
        // string 17, so repeated setPage calls reuse one Command.
        if (backCommand == null || !backCommand.getLabel().equals(ResourceStrings.getInstance().getString(17))) {
            backCommand = new Command(ResourceStrings.getInstance().getString(17), Command.BACK, 1);
        }
        // It was removed above, so it is never added twice.
        if (task.allowsBack()) addCommand(backCommand);

        task.setListener(this);
    }

    //---------------------------------------------------------------------------

    //=========================================================================
    public final void showText(String text) {
        Runnable updater = new LabelUpdater(this, text);
        owner.getDisplay().callSerially(updater);
    }

    //---------------------------------------------------------------------------

    //=========================================================================
    public final void runPage(Task task) {
        Task page = this.page;
        // Works on the form's current page, not the argument, and throws IllegalStateException
        // unless that page is done.
        if (!page.done) throw new IllegalStateException();

        this.page.setListener(null);

        Screen screen = page.handler.nextScreen(page, page.result);
        // The screen change is queued to the display thread through ShowScreenTask.
        this.owner.getDisplay().callSerially(new ShowScreenTask(this, screen));
    }

    //---------------------------------------------------------------------------

    //=========================================================================
    public final void commandAction(Command command, Displayable displayable) {
        Screen screen = null;
        if (command == backCommand) {
            screen = page.advance();
        }
        // A null from advance leaves the current screen in place.
        if (screen != null) {
            owner.show(screen);
        }
    }

    //---------------------------------------------------------------------------
    public static StringItem getTextItem(MenuForm form) {
        return form.textItem;
    }

    public static App getOwner(MenuForm form) {
        return form.owner;
    }
}
