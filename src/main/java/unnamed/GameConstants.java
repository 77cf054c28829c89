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
    // Sequence ends: a sequence that ends in SLOT_EMPTY loops, one that ends
    // in SLOT_END holds its last frame, one that ends in SLOT_TERMINATOR
    // removes its sprite. None of them is a frame.
    // ----------------------------------------------------------------------
    public static final int SLOT_EMPTY = -1;
    public static final int SLOT_END = -2;
    public static final int SLOT_TERMINATOR = -3;

    // ----------------------------------------------------------------------
    // Frames of the large sheet (4 a row)
    // ----------------------------------------------------------------------
    public static final int RUN_8 = 8;      // place indicator: first
    public static final int RUN_9 = 9;      // place indicator: second
    public static final int RUN_10 = 10;    // place indicator: third
    public static final int JUMP_14 = 14;   // runner standing
    public static final int JUMP_17 = 17;   // swimmer after the turn
    public static final int JUMP_19 = 19;   // swimmer

    // Frame of the small sheet (8 a row): the medal on the winners screen
    public static final int FRAME_5 = 5;

    // Large sheet sequences. A kind that changes without resetting its frame index reads the next
    // sequence at the old index, so SEQ_JUMP_B is as long as SEQ_JUMP_C, SEQ_LANE_2 longer than
    // SEQ_LANE_1 and SEQ_LANE_7 longer than SEQ_LANE_6.
    public static final int[] SEQ_JUMP_A = {12, 13, 14, 15, SLOT_EMPTY};   // runners
    public static final int[] SEQ_JUMP_B = {16, 17, SLOT_EMPTY};           // swimmers after the turn
    public static final int[] SEQ_JUMP_C = {18, 19, SLOT_EMPTY};           // swimmers
    public static final int[] SEQ_RUN = {20, 21, 22, SLOT_END};            // landing in the pit
    public static final int[] SEQ_FINISH = {23, 24, SLOT_END};             // clearing the bar
    public static final int[] SEQ_LANE_1 = {4, SLOT_END};                  // hurdles
    public static final int[] SEQ_LANE_2 = {5, 6, SLOT_END};               // hurdle knocked over
    public static final int[] SEQ_LANE_3 = {7, SLOT_END};                  // high jump stand
    public static final int[] SEQ_LANE_4 = {11, SLOT_END};                 // high jump mat
    public static final int[] SEQ_LANE_5 = {0, SLOT_END};                  // high jump bar
    public static final int[] SEQ_LANE_6 = {1, SLOT_END};                  // starter waiting
    public static final int[] SEQ_LANE_7 = {2, 3, SLOT_END};               // starter firing
    public static final int[] SEQ_STEPS = {8, 9, 10, SLOT_TERMINATOR};     // About screen indicators

    // Small sheet sequences
    public static final int[] SEQ_5 = {0, 1, SLOT_END};                    // dust behind the player
    public static final int[] FRAME_SEQ_DEFAULT = {6, 7, SLOT_END};        // distance marker

    /**
     * The 12 x 6 window of the level map that LevelScene.updateCamera fills and paintScene draws.
     */
    public static int[] INITIAL_SCORES = new int[72];

    private GameConstants() {
    }
}
