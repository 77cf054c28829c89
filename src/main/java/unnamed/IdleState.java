package unnamed;

/**
 * The initial state: no controller screen is shown, the game is.
 */
public final class IdleState extends Screen {
    public IdleState(ControllerModel owner) {
        // Type 0; it adds nothing to Screen.
        super(0, owner);
    }
}
