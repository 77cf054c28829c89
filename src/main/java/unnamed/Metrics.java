package unnamed;

/**
 * Hard-coded UI constants.
 */
public final class Metrics {
    public static int margin = 8;
    public static int layout = 4;

    public static int cellWidth = 22;
    public static int cellHeight = 22;
    /**
     * Copies take the value at class initialization; later changes to cellWidth or cellHeight do
     * not reach them.
     */
    public static int cellWidthCopy = cellWidth;
    public static int cellHeightCopy = cellHeight;

    public static int doubleCellWidth = cellWidth << 1;
    public static int tripleCellHeight = cellHeight * 3;

    public static int screenWidthBase = 240;
    public static int screenHeight = 320;
    /**
     * Derived once: 320 - 240 = 80.
     */
    public static int screenRemainder = screenHeight - screenWidthBase;
    /**
     * Margins of the large centred messages: the status panel below the square play area, and
     * one text row above, so the text's middle sits at the middle of the play area.
     */
    public static int topMargin = cellHeight;
    public static int bottomMargin = screenRemainder;
    public static int iconSize = 12;

    public static int runStep = 256;
    public static int maxSpeed = 4096;
    public static int swimStep = 128;
    public static int maxSwimSpeed = 1024;

    public static int friction = 64;
    public static int keySoftLeft = -6;
    public static int keySoftRight = -7;
    public static int keyFire = -5;
    public static int keyUp = -1;

    public static int keyDown = -2;
    public static int keyLeft = -3;
    public static int keyRight = -4;

    /**
     * Set from LevelScene during class initialization.
     */
    public static int layoutDefault = LevelScene.kindPlayer;
}
