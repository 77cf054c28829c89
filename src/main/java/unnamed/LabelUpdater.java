/*
 * Sets a MenuForm's text item to a fixed string when run.
 */
package unnamed;

public final class LabelUpdater implements Runnable {
    private final MenuForm form;
    private final String text;

    public LabelUpdater(MenuForm form, String text) {
        this.form = form;
        this.text = text;
    }

    public final void run() {
        MenuForm.getTextItem(form).setText(text);
    }
}
