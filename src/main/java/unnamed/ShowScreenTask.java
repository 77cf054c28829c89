/*
 * When run, the owner that MenuForm.getOwner returns for the form shows the stored screen.
 */
package unnamed;

public final class ShowScreenTask implements Runnable {
    private final MenuForm form;
    private final Screen screen;

    public ShowScreenTask(MenuForm form, Screen screen) {
        this.form = form;
        this.screen = screen;
    }

    public final void run() {
        MenuForm.getOwner(form).show(screen);
    }
}
