package unnamed;

/**
 * Level maps: six rows each, row-major, one entry per column. 0 is empty, any other value is a
 * tile number of /Tilelib.png plus one, as LevelScene.updateCamera reads them.
 */
public final class LevelData {
    // Tile numbers plus one
    private static final int TRACK = 2;
    private static final int GRASS = 3;
    private static final int WATER = 4;
    private static final int POOL_EDGE = 5;
    private static final int SAND = 6;
    private static final int BOARD = 7;
    private static final int FINISH = 8;
    private static final int START = 9;

    /** Dashing and hurdling, 100 columns; the finish is at column 96. */
    public static int[] levelTiles = new int[6 * 100];
    /** Pool racing, 59 columns; the turn is at column 53. */
    public static int[] levelTilesAlt = new int[6 * 59];
    /** Long jump, 40 columns; the board is at column 24, the pit beyond it. */
    public static int[] levelTilesFour = new int[6 * 40];
    /** High jump, 40 columns; the bar stands at columns 26 and 27. */
    public static int[] levelTilesFive = new int[6 * 40];

    static {
        // Grass above and below four lanes of track, with a start and a finish line
        fill(levelTiles, 100, 0, 6, 0, 100, GRASS);
        // Rows 1 to 4 are track; rows 0 and 5 stay grass.
        fill(levelTiles, 100, 1, 5, 0, 100, TRACK);
        // Only column 1, one tile wide across the four lanes.
        fill(levelTiles, 100, 1, 5, 1, 2, START);
        fill(levelTiles, 100, 1, 5, 97, 98, FINISH);

        // Water between the pool edges, with the walls at both ends
        fill(levelTilesAlt, 59, 0, 6, 0, 59, POOL_EDGE);
        // Columns 0, 1, 57 and 58 keep POOL_EDGE as the end walls; rows 0 and 5 as the sides.
        fill(levelTilesAlt, 59, 1, 5, 2, 57, WATER);

        // Run-up, board and sand pit
        fill(levelTilesFour, 40, 0, 6, 0, 40, GRASS);
        fill(levelTilesFour, 40, 1, 5, 0, 24, TRACK);
        // The board is the single column 24; sand runs from 25 to 39.
        fill(levelTilesFour, 40, 1, 5, 24, 25, BOARD);
        fill(levelTilesFour, 40, 1, 5, 25, 40, SAND);

        // Run-up and landing area
        fill(levelTilesFive, 40, 0, 6, 0, 40, GRASS);
        fill(levelTilesFive, 40, 1, 5, 0, 26, TRACK);
        // Sand from column 26, where the bar stands.
        fill(levelTilesFive, 40, 1, 5, 26, 40, SAND);
    }

    // Sets rows firstRow..lastRow-1 and columns firstCol..lastCol-1 of a map to one value
    private static void fill(int[] map, int width, int firstRow, int lastRow, int firstCol, int lastCol, int value) {
        for (int r = firstRow; r < lastRow; r++) {
            for (int c = firstCol; c < lastCol; c++) {
                map[r * width + c] = value;
            }
        }
    }

    private LevelData() {
    }
}
