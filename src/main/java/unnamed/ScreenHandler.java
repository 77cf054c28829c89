package unnamed;

/**
 * Decides the screen that follows a finished task or prompt.
 */
public interface ScreenHandler {
    /**
     * Called with the finished screen and its result.
     */
    Screen nextScreen(Screen screen, int result);
}
