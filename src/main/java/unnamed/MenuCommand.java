package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A menu entry that carries the URI it opens and that URI's target.
 */
public final class MenuCommand extends Command {
    public final String uri;
    public final String target;

    /**
     * The text is the long label, and also the short label when shortLabel is null.
     */
    public MenuCommand(String shortLabel, int type, int priority, String uri, String target, String text) {
        // Example: a null shortLabel with text "Open" gives "Open" as both the short and the long
        // label.
        super(shortLabel != null ? shortLabel : text, text, type, priority);
        this.uri = uri;
        this.target = target;
    }
}
