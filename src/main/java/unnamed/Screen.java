/*
 * Base state object holding a type code, text and owning model. changeState calls onEnter on it.
 */
package unnamed;

public abstract class Screen {
    public int type;
    public String text;
    public ControllerModel owner;

    public Screen(int type, ControllerModel owner) {
        this.type = type;
        this.owner = owner;
    }

    public void onEnter() {
    }
}
