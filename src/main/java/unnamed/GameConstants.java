package unnamed;

/**
 * Texts, animation sequences and frame numbers shared by GameScreen and LevelScene.
 */
public final class GameConstants {

    // ----------------------------------------------------------------------
    // Messages; index 0 is the caption on the publisher logo
    // ----------------------------------------------------------------------
    public static final int MSG_NEW_GAME = 1;
    public static final int MSG_HELP = 2;
    public static final int MSG_ABOUT = 3;
    public static final int MSG_QUIT = 4;
    public static final int MSG_EVENT_OVER = 5;
    public static final int MSG_FAILED_QUALIFY = 6;
    public static final int MSG_POOR_EFFORT = 7;
    public static final int MSG_QUALIFIED = 8;
    public static final int MSG_PAUSE = 9;
    public static final int MSG_CONTINUE = 10;
    public static final int MSG_MENU = 11;
    public static final int MSG_PRESS_MENU_QUIT = 12;
    public static final int MSG_GET_SET = 13;
    public static final int MSG_GO = 14;
    public static final int MSG_CONTROLLER_DISCONNECTED = 15;

    /**
     * Indexed by the MSG_ constants; inserting a text shifts every later index.
     */
    public static final String[] MESSAGES = {
        "presents",
        "New Game",
        "Help",
        "About",
        "Quit",
        "EVENT OVER",
        "FAILED TO QUALIFY",
        "POOR EFFORT!",
        "QUALIFIED!",
        "PAUSED",
        "Continue",
        "Menu",
        "Press Menu to quit",
        "GET SET",
        "GO!",
        "Controller disconnected"
    };

    // ----------------------------------------------------------------------
    // About screen rows; index 0 is the heading
    // ----------------------------------------------------------------------
    public static final int ABOUT_BUILD = 1;
    public static final int ABOUT_COPYRIGHT = 2;
    public static final int ABOUT_PUBLISHER = 3;
    public static final int ABOUT_RIGHTS = 4;
    public static final int ABOUT_INFO = 5;
    public static final int ABOUT_WEBSITE = 6;
    public static final int ABOUT_FOOTER = 7;

    /**
     * Indexed by the ABOUT_ constants.
     */
    public static final String[] ABOUT_TEXT = {
        "ABOUT",
        "Version 1.0.0",
        "Copyright (c) its authors",
        "Published by its developers",
        "All rights reserved.",
        "Five track and pool events",
        "www.games.example",
        "Press SELECT to return"
    };

    // ----------------------------------------------------------------------
    // Event menu rows; index 0 is the heading, row 3 names the event
    // ----------------------------------------------------------------------
    public static final int EVENT_USE_UP_DOWN_HINT = 1;
    public static final int EVENT_EMPTY_LINE_2 = 2;
    /**
     * The five events take rows 3 to 7 in a row, between blank rows 2 and 9.
     */
    public static final int EVENT_DASHING = 3;
    public static final int EVENT_HURDLING = 4;
    public static final int EVENT_POOL_RACING = 5;
    public static final int EVENT_LONG_JUMP = 6;
    public static final int EVENT_HIGH_JUMP = 7;
    public static final int EVENT_QUIT_TO_MENU = 8;
    public static final int EVENT_EMPTY_LINE_4 = 9;
    public static final int EVENT_PRESS_SELECT = 10;
    public static final int EVENT_IN_SELECTED = 11;
    public static final int EVENT_WHEN_READY = 12;

    public static final String[] EVENT_MENU_TEXT = {
        "SELECT EVENT",
        "Use UP and DOWN to choose",
        "",
        "DASHING",
        "HURDLING",
        "POOL RACING",
        "LONG JUMP",
        "HIGH JUMP",
        "QUIT TO MENU",
        "",
        "Press SELECT to compete",
        "in the selected event",
        "when you are ready"
    };

    // ----------------------------------------------------------------------
    // Sequence ends: a sequence that ends in END_LOOP loops, one that ends
    // in END_HOLD holds its last frame, one that ends in END_REMOVE
    // removes its sprite. None of them is a frame.
    // ----------------------------------------------------------------------
    public static final int END_LOOP = -1;
    /**
     * Negative, so no end marker can be taken for a frame number, which starts at 0.
     */
    public static final int END_HOLD = -2;
    public static final int END_REMOVE = -3;

    // ----------------------------------------------------------------------
    // Frames of the large sheet (4 a row)
    // ----------------------------------------------------------------------
    public static final int PLACE_FIRST = 8;             // place indicators
    /**
     * Frames 8 to 10, the same ones SEQ_INDICATOR steps through.
     */
    public static final int PLACE_SECOND = 9;
    public static final int PLACE_THIRD = 10;
    /**
     * With 4 frames a row, frame 14 is row 3, column 2; it is also in SEQ_RUNNER.
     */
    public static final int FRAME_RUNNER = 14;           // runner standing
    public static final int FRAME_SWIMMER_TURNED = 17;   // swimmer after the turn
    /**
     * 19 and 17 are frames of SEQ_SWIMMER and SEQ_SWIMMER_TURNED.
     */
    public static final int FRAME_SWIMMER = 19;

    // Frame of the small sheet (8 a row): the medal on the winners screen
    public static final int FRAME_MEDAL = 5;

    // Large sheet sequences. A kind that changes without resetting its frame index reads the next
    // sequence at the old index, so SEQ_SWIMMER_TURNED is as long as SEQ_SWIMMER, SEQ_HURDLE_DOWN
    // longer than SEQ_HURDLE and SEQ_STARTER_FIRING longer than SEQ_STARTER.
    public static final int[] SEQ_RUNNER = {12, 13, 14, 15, END_LOOP};
    /**
     * Two frames like SEQ_SWIMMER, so index 0 or 1 stays a frame across the turn.
     */
    public static final int[] SEQ_SWIMMER_TURNED = {16, 17, END_LOOP};
    public static final int[] SEQ_SWIMMER = {18, 19, END_LOOP};
    public static final int[] SEQ_LANDING = {20, 21, 22, END_HOLD};      // in the long jump pit
    public static final int[] SEQ_BAR_CLEARED = {23, 24, END_HOLD};
    public static final int[] SEQ_HURDLE = {4, END_HOLD};
    /**
     * Three entries against two in SEQ_HURDLE, so index 1 still reads a frame.
     */
    public static final int[] SEQ_HURDLE_DOWN = {5, 6, END_HOLD};
    public static final int[] SEQ_BAR_STAND = {7, END_HOLD};             // high jump
    public static final int[] SEQ_MAT = {11, END_HOLD};
    public static final int[] SEQ_BAR = {0, END_HOLD};
    public static final int[] SEQ_STARTER = {1, END_HOLD};               // waiting
    /**
     * Three entries against two in SEQ_STARTER.
     */
    public static final int[] SEQ_STARTER_FIRING = {2, 3, END_HOLD};
    /**
     * After frame 10 the sprite is removed rather than held.
     */
    public static final int[] SEQ_INDICATOR = {8, 9, 10, END_REMOVE};    // About screen

    // Small sheet sequences
    public static final int[] SEQ_DUST = {0, 1, END_HOLD};               // behind the player
    public static final int[] SEQ_DISTANCE_MARKER = {6, 7, END_HOLD};

    /**
     * The 12 x 6 window of the level map that LevelScene.updateCamera fills and paintScene draws.
     */
    public static int[] TILE_WINDOW = new int[72];

    private GameConstants() {
    }
}
