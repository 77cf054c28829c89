package unnamed;

/**
 * A prompt: the title is Screen.text, the message is shown for a moment and then nextScreen
 * follows. ControllerModel shares one instance between all its prompts.
 */
public final class PageInfo extends Screen implements ScreenHandler {
    // 0 reports an outcome, 1 reports a failure or a cancel
    public int mode;
    public String message;
    public Screen nextScreen;
    public ScreenHandler handler;
    public int result;

    public PageInfo(ControllerModel owner) {
        super(0, owner);
        // The prompt is its own handler, so whatever finishes, the next screen is always
        // nextScreen.
        this.handler = this;
    }

    /**
     * Both arguments are ignored; the prompt leads on to nextScreen whatever the result.
     */
    public final Screen nextScreen(Screen screen, int result) {
        return this.nextScreen;
    }
}
