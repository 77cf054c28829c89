package unnamed;

import java.util.Vector;

/**
 * A list of choices. Type 0 lists the controllers the search found, type 1 is the controller
 * menu, type 2 asks to get the controller ready before the search, type 3 offers to disconnect
 * the connected controller.
 */
public final class ConnectState extends Screen {
    // The jobs that the listed controllers stand for, in list order
    private Vector jobs = new Vector();

    public ConnectState(ControllerModel owner, int type) {
        super(type, owner);
    }

    /**
     * Text and jobs are set on each entry, so type 0 lists the devices of the latest search.
     */
    public final void onEnter() {
        ResourceStrings strings = ResourceStrings.getInstance();
        switch (this.type) {
            case 0:
                this.text = strings.getString(5);
                this.jobs = this.owner.getDeviceStore().getDevices();
                break;
            case 1:
                this.text = strings.getString(1);
                // Without quick connects type 1 has only search at 0, auto-connect at 1 and play
                // at 2.
                this.jobs = this.owner.hasQuickConnects() ? this.owner.getQuickConnects() : new Vector();
                break;
            case 2:
                this.text = strings.getString(3);
                break;
            default:
                this.text = strings.getString(19);
                break;
        }
    }

    /**
     * The labels of the choices, in the order that select takes them.
     */
    public final Vector getChoices() {
        ResourceStrings strings = ResourceStrings.getInstance();
        Vector choices = new Vector();
        // Type 1 with two quick connects: 0 search, 1 and 2 the connects, 3 auto-connect, 4 play.
        if (this.type == 1) {
            choices.addElement(strings.getString(2));
        }
        if (this.type == 0 || this.type == 1) {
            for (int i = 0; i < this.jobs.size(); i++) {
                choices.addElement(((Job) this.jobs.elementAt(i)).getName());
            }
        }
        switch (this.type) {
            case 1:
                // The label shows the current auto-connect setting.
                choices.addElement(strings.getString(this.owner.isEnabled() ? 6 : 7));
                choices.addElement(strings.getString(20));
                break;
            case 2:
                choices.addElement(strings.getString(4));
                break;
            case 3:
                choices.addElement(strings.getString(8));
                break;
        }
        return choices;
    }

    public final Screen select(int index) {
        switch (this.type) {
            case 0:
                // Type 0 lists only the jobs, so index is the job's own index.
                return this.owner.getTransitionState((Job) this.jobs.elementAt(index), this);
            case 1:
                // Search, the quick connects, auto-connect, play
                if (index == 0) {
                    return this.owner.getPairingState();
                } else if (index <= this.jobs.size()) {
                    // Index minus one skips the search entry.
                    return this.owner.getTransitionState((Job) this.jobs.elementAt(index - 1), this);
                } else if (index == this.jobs.size() + 1) {
                    // The setting is toggled first, so the choice state gets the new value.
                    this.owner.setEnabled(!this.owner.isEnabled());
                    return this.owner.getChoiceState(this.owner.isEnabled(), this);
                }
                // Play, the last entry, and any index beyond it.
                return this.owner.getInitialState();
            case 2:
                // Type 2 has a single choice.
                return this.owner.getLinkState();
            default:
                return this.owner.getDisconnectingState();
        }
    }

    /**
     * The screen that the Back command goes to.
     */
    public final Screen back() {
        return this.type == 0 || this.type == 2 ? this.owner.getIdleState() : this.owner.getInitialState();
    }
}
