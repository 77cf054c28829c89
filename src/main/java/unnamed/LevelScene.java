/*
 * Runs one race scene of the game. A static initializer loads the strip and sprite-sheet images
 * once. initLevelSprites chooses a level map and fills a 40-row sprite table for the round in
 * GameScreen.gameMode. Each paintScene call then both advances and draws the scene, branching on
 * GameScreen.screenState. Each sprite is a row of 16 ints read through the field* index constants,
 * and the player always sits in the last row. updateCamera follows the player's X and copies a
 * 12x6 window of the map into GameConstants.TILE_WINDOW, which the tile loop reads, so it runs
 * before tiles are drawn. All state is static and shared with GameScreen through flags, the score
 * and the countdown, and initLevelSprites must run before a state-4 paint because levelTiles
 * starts null.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles level drawing and sprite logic.
 *
 * The last sprite slot holds the main player.
 */
public final class LevelScene {

    // ----------------------------------------------------------------------
    // Images for crowd, signs, tiles, sprites, status panel
    // ----------------------------------------------------------------------
    public static Image backgroundImage = null;
    /**
     * Each image is loaded once by the static block and stays null if its resource fails to load.
     * Every draw helper checks for null and then draws nothing, so a missing file leaves a blank
     * area instead of throwing.
     */
    public static Image crowdImage = null;          // /Crowd.png
    public static Image advertStripImage = null;    // /AdvertStrip.png
    public static Image tileImage = null;           // /Tilelib.png
    public static Image smallSpriteImage = null;    // /SpritesS.png
    public static Image largeSpriteImage = null;    // /SpritesL.png
    public static Image statusPanelImage = null;    // /StatusPanel.png

    // ----------------------------------------------------------------------
    // Level map data and camera
    // ----------------------------------------------------------------------
    private static int[] levelTiles = null;

    /**
     * Left edge of the view in world pixels, set by updateCamera. Sprites are drawn at their world
     * X minus this value, and the strips scroll by fractions of it.
     */
    public static int cameraX   = 0;    // Camera X in pixels
    /**
     * Reset to 0 both by initLevelSprites and on every updateCamera call.
     */
    public static int tileOffsetX = 0;
    /**
     * The camera X remainder inside one cell, that is cameraX modulo cellWidthCopy. The tile loop
     * subtracts it so tiles scroll pixel by pixel instead of a whole cell at a time.
     */
    public static int pixelOffsetX = 0;
    /**
     * updateCamera always computes this from a camera Y of 0, so after any camera update it is 0.
     */
    public static int pixelOffsetY = 0;


    // Pause and stop flags
    public static boolean paused = false;
    /**
     * Freezes more than the local paused flag: paintScene skips frame timing and every per-kind
     * update while it is true, but sprites are still drawn. initLevelSprites resets it in screen
     * state 4.
     */
    public static boolean stopped = false;   // freezes sprite updates
    /**
     * The hit* fields hold the player's box and the target* fields hold one target's box. Both are
     * filled inside the round-2 target test just before the overlap check. They are static scratch
     * values, so only the check that follows them reads them.
     */
    private static int hitTop;      //rectangle top
    private static int hitBottom;      //rectangle bottom
    private static int hitLeft;       //rectangle left
    private static int hitRight;       //rectangle right
    private static int targetTop;    //rectangle top
    private static int targetBottom;    //rectangle bottom
    private static int targetLeft;    //rectangle left
    private static int targetRight;

    
    // Base position in tile grid
    private static int tileCol   = 0;
    /**
     * updateCamera sets tileCol to the camera's map column, and always sets tileRow to 0. The tile
     * loop in paintScene declares locals with the same names, which hide these fields there.
     */
    private static int tileRow   = 0;
    /**
     * Set per round by initLevelSprites. It is the row stride used to index levelTiles and the
     * factor behind levelWidthPixels.
     */
    private static int levelWidthTiles  = 0;
    /**
     * Starts at 0 and is recomputed by initLevelSprites before the first camera update of a level.
     */
    private static int levelWidthPixels = 0 * Metrics.cellWidth;
    /**
     * Base for the random per-tick speed boosts given to rivals. randomInt needs a positive range,
     * so runStep must be at least 8 for the runner boost and at least 4 for the swimmer boost, or
     * the modulo by zero throws ArithmeticException.
     */
    public static int runStep = Metrics.runStep;

    // Movement tuning values
    public static int maxSpeed    = Metrics.maxSpeed;
    public static int swimStep    = Metrics.swimStep;
    /**
     * Speed cap for both swimmer kinds. Above half of it the swimmer animation advances every tick
     * instead of every second tick.
     */
    private static int maxSwimSpeed = Metrics.maxSwimSpeed;
    /**
     * Subtracted from a moving sprite's X speed on each tick. Shifted left, it also serves as the
     * per-tick gravity added to Y speed in rounds 2, 4 and 5.
     */
    private static int friction      = Metrics.friction;
    /**
     * Set when the round-3 player reaches column 53 and turns. From then on drawIndicator reverses
     * its ordering, because after the turn a smaller X means further along the course.
     */
    public static boolean turnReached  = false;
    /**
     * Set by the per-round finish checks in paintScene. Once it is set, awardSpeedScore and the
     * target penalty no longer change the score, rounds 1 to 3 set winFlag, and drawIndicator is
     * no longer called.
     */
    public static boolean finishReached = false;
    /**
     * Cleared by initLevelSprites. While it is true, every state-4 paint switches any starter row
     * to the firing kind.
     */
    public static boolean raceStarted = false;
    /**
     * Counts targets the player has touched in round 2, even when no penalty is applied. A count
     * above 3 makes drawIndicator show PLACE_THIRD.
     */
    private static int hitCount = 0;
    /**
     * Set only by the round-5 low-speed failure and cleared by initLevelSprites.
     */
    public static boolean levelEnded = false;
    /**
     * A large-sheet frame number taken from the PLACE_* constants. drawIndicator, the
     * crash-landing column and the round-5 landing all write it, and screen state 5 reads it to
     * place the medal.
     */
    private static int indicatorFrame;
    /**
     * Incremented on each state-5 paint. It flips blinkState on the sixth call and then restarts
     * from 0, so the medal toggles every six paints.
     */
    private static int blinkCounter = 0;
    private static boolean blinkState = false;
    /**
     * Starts at 0, so the first state-2 paint always spawns an indicator.
     */
    private static long lastSpawnMillis;
    /**
     * In screen state 2 a new indicator is spawned only after more than this many milliseconds
     * have passed since the last spawn.
     */
    private static int spawnIntervalMs = 160;
    /**
     * Shared source for every randomInt call: indicator positions, rival boosts and the round-5
     * place frame.
     */
    private static Random random = new Random();

    // Temporary draw offsets
    private static int drawX;
    /**
     * Computed before a sprite's update on the same tick, so each sprite is drawn where it stood
     * before this tick's movement.
     */
    private static int drawY;

    // ----------------------------------------------------------------------
    // Sprite engine
    // ----------------------------------------------------------------------
    // Max 40 sprites
    private static int maxSprites = 40;
    
    // 16 fields per sprite:
    private static int spriteFieldCount = 16;
    /**
     * One row per sprite. A kind of 0 marks the row as free for spawnSprite, and paintScene skips
     * it. The table is public so other classes can read the player's position and speed.
     */
    public static int[][] spriteTable = new int[maxSprites][spriteFieldCount];

    /**
     * Column 0 holds the row's own index. spawnSprite writes it, and the indicator case passes it
     * to clearSprite to remove its own row.
     */
    private static int slotIdle = 0; // Not used
    private static int fieldLayer = 1;
    private static int fieldKind = 2;
    /**
     * 0 draws the row from the small sheet (one cell per frame, 8 frames per row). Any other value
     * draws it from the large sheet (two cells wide, three tall, 4 frames per row).
     */
    private static int fieldScreenFlag = 3;
    public static int fieldPosX = 4;
    public static int fieldPosY = 5;
    /**
     * Speeds are fixed point with 8 fractional bits: each tick the position moves by speed >> 8
     * pixels. A speed of 640 moves 2 pixels per tick and keeps the remainder only in the speed
     * itself. For the turned swimmer a positive value means leftward motion.
     */
    public static int fieldSpeedX = 6;
    /**
     * Same fixed-point scale as X speed. A positive value moves the sprite down the screen, and
     * the rival jump sets it negative by maxSpeed.
     */
    public static int fieldSpeedY = 7;
    private static int fieldExtraA = 8;
    /**
     * The frame number passed to the draw helper. Each update copies it from the current SEQ_*
     * array entry.
     */
    private static int fieldFrame = 9;
    /**
     * Position inside the sprite kind's SEQ_* array. It is advanced by the frame timer, reset to 0
     * at END_LOOP and stepped back at END_HOLD.
     */
    private static int fieldFrameIndex = 10;
    /**
     * The frame index advances only once the timer exceeds this value. With 0 it advances every
     * tick, with 1 every second tick, and with 3 (indicators) every fourth tick.
     */
    private static int fieldFrameLimit = 11;
    private static int fieldFrameTimer = 12;
    private static int fieldExtraB = 13;
    private static int fieldSpawnTime = 14;
    /**
     * 0 for the player and props. Rivals use 1 and 2, which pick their round-2 lane and let
     * drawIndicator find them. Both score methods only award points for variant 0.
     */
    private static int fieldVariant = 15; // Stores lane/variant ID

    // Sprite Kinds
    private static int kindNone = 0;
    public static int kindPlayer = 1;
    /**
     * paintScene's update switch uses these numbers as literal case labels, so changing a kind
     * value here also needs the matching case changed.
     */
    private static int kindRunner = 2;
    private static int kindSwimmerTurned = 3;
    private static int kindSwimmer = 4;
    private static int kindCrashed = 5;
    private static int kindFinished = 6;
    private static int kindDistanceMarker = 8;
    /**
     * A crashed sprite that stops beyond column 28 switches to this kind once its landing sequence
     * holds, then runs on with the runner animation.
     */
    private static int kindRunOff = 9;
    private static int kindFarHurdle = 11;
    private static int kindMiddleHurdle = 12;
    private static int kindTarget = 13;
    private static int kindHit = 14;
    private static int kindBarStand = 15;
    private static int kindBar = 16;
    private static int kindMat = 17;
    private static int kindStarter = 18;
    private static int kindStarterFiring = 19;
    private static int kindDust = 20;
    private static int kindIndicator = 21;

    // Scratch values
    private static int stateIdle = 0;
    /**
     * Passed as the screen flag to draw a sprite from the large sheet.
     */
    private static int screenFlagTrue = 1;
    private static int zeroConst = 0;

    // The player always uses the last sprite slot
    public static int playerSlot = maxSprites - 1;
    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------
    public LevelScene() {
    }

    static {

        try {
            // Each image is loaded in its own try block, so one missing resource does not stop the
            // others from loading; the failed field simply stays null.
            crowdImage = Image.createImage("/Crowd.png");
        } catch (IOException e) {
        }

        try {
            advertStripImage = Image.createImage("/AdvertStrip.png");
        } catch (IOException e) {
        }

        try {
            tileImage = Image.createImage("/Tilelib.png");
        } catch (IOException e) {
        }

        try {
            smallSpriteImage = Image.createImage("/SpritesS.png");
        } catch (IOException e) {
        }

        try {
            largeSpriteImage = Image.createImage("/SpritesL.png");
        } catch (IOException e) {
        }

        try {
            statusPanelImage = Image.createImage("/StatusPanel.png");
        } catch (IOException e) {
        }
    }

    // ----------------------------------------------------------------------
    // Public init - set level map and sprites for current mode
    // ----------------------------------------------------------------------
    public static void initLevelSprites() {

        // The camera, map, level width and round flags are reset only in screen state 4. In any
        // other state the call just rebuilds the sprite table for the current mode.
        if (GameScreen.screenState == 4) {
            cameraX = 0;
            tileOffsetX = 0;
            pixelOffsetX = 0;
            pixelOffsetY = 0;
            // Pick which map/data to use based on mode.
            switch (GameScreen.gameMode) {
                // Rounds 1 and 2 share one map, 100 tiles wide. Round 3 uses a 59-wide map, and
                // rounds 4 and 5 use 40-wide maps. A mode outside 1 to 5 keeps whatever map and
                // width were set before.
                case 1:     // round 1
                    levelTiles = LevelData.levelTiles;
                    levelWidthTiles = 100;
                    break;
                case 2:     // round 2
                    levelTiles = LevelData.levelTiles;
                    levelWidthTiles = 100;
                    break;
                case 3:     // round 3
                    levelTiles = LevelData.levelTilesAlt;
                    levelWidthTiles = 59;
                    break;
                case 4:     // round 4
                    levelTiles = LevelData.levelTilesFour;
                    levelWidthTiles = 40;
                    break;
                
                case 5:     // round 5
                    levelTiles = LevelData.levelTilesFive;
                    levelWidthTiles = 40;
                    break;
                
            }
            // Must be set before updateCamera, whose right-hand clamp depends on it. If cellWidth
            // were 16, a 100-tile map would be 1600 pixels wide.
            levelWidthPixels = levelWidthTiles * Metrics.cellWidth;
            // Runs before the sprite table is cleared below, so it fills the tile window from the
            // player X the table holds at this point. paintScene recomputes the camera on every
            // state-4 frame anyway.
            updateCamera();
            // Reset flags at start of a new level.
            turnReached = false;
            finishReached = false;
            raceStarted = false;
            stopped = false;
            // Clears GameScreen's pause flag, not this class's own paused field.
            GameScreen.paused = false;

            // Reset finish flags.
            GameScreen.transitioning = false;
            GameScreen.roundOver = false;
            // Restarts the countdown from its start value for the new level.
            GameScreen.countdown = GameScreen.countdownStart;

            hitCount = 0;
            levelEnded = false;
            GameScreen.winFlag = false;
            blinkCounter = 0;
            blinkState = false;
            GameScreen.facingLeft = false;
        }
        // Zeroes every row, including the player's. So the player begins with zero speed, frame
        // timer, frame index and variant, and only the fields set below differ from zero.
        clearSpriteTable(); // Clear all 40 slots

        // Player uses the last slot.
        spriteTable[playerSlot][fieldLayer] = 0;
        spriteTable[playerSlot][fieldScreenFlag] = screenFlagTrue;
        // With a limit of 1 the player's animation starts by advancing every second tick.
        spriteTable[playerSlot][fieldFrameLimit] = 1;

        // spawnSprite fills the first free row, so spawn order decides row order and draw order.
        // In round 1 the starter takes row 0, the rivals rows 1 and 2, and the follower row 3. The
        // player in the last row is drawn over all of them.
        switch (GameScreen.gameMode) {

            // ============================================================
            // LEVEL 1
            // ============================================================
            case 1: {
                // Set Player Initial State (Running)
                spriteTable[playerSlot][fieldKind] = kindRunner;
                // The player starts one cell in, on the row-6 lane. With variant 0 this is also
                // the floor that round-2 gravity snaps the player to.
                spriteTable[playerSlot][fieldPosY] = Metrics.cellHeight * 6;
                spriteTable[playerSlot][fieldPosX] = Metrics.cellWidth;
                spriteTable[playerSlot][fieldFrame] = GameConstants.FRAME_RUNNER;
                // 1. Starter
                spawnSprite(
                        zeroConst,
                        kindStarter,
                        screenFlagTrue,
                        Metrics.cellWidth * 5 - (Metrics.cellWidth >> 1),
                        Metrics.cellHeight * 3 - (Metrics.cellHeight >> 2),
                        0, 0, 0, 0, 0
                );

                // 2. Rivals
                spawnSprite(
                        zeroConst,
                        kindRunner,
                        screenFlagTrue,
                        (Metrics.cellWidth - (Metrics.cellWidth >> 1)),
                        Metrics.cellHeight << 2,
                        0, 0, 0, 0, 2 // Variant 2
                );
                // Rival with variant 1, on the row-5 lane. The rival above has variant 2 and runs
                // on the row-4 lane, half a cell further back.
                spawnSprite(
                        zeroConst,
                        kindRunner,
                        screenFlagTrue,
                        (Metrics.cellWidth - (Metrics.cellWidth >> 2)),
                        Metrics.cellHeight * 5,
                        0, 0, 0, 0, 1
                );

                // 3. Sprite following the player
                spawnSprite(
                        zeroConst,
                        kindDust,
                        0,
                        spriteTable[playerSlot][fieldPosX] + (Metrics.cellWidth >> 1),
                        spriteTable[playerSlot][fieldPosY] + (Metrics.cellHeight >> 2),
                        0, 0, 0, 0, 0
                );
                break;
            }
            // ============================================================
            // LEVEL 2
            // ============================================================
            case 2: {
                // Round 2 starts the player like round 1 and adds three lanes of obstacles before
                // the usual starter, rivals and follower.
                spriteTable[playerSlot][fieldKind] = kindRunner;
                spriteTable[playerSlot][fieldPosY] = Metrics.cellHeight * 6;
                spriteTable[playerSlot][fieldPosX] = Metrics.cellWidth;
                spriteTable[playerSlot][fieldFrame] = GameConstants.FRAME_RUNNER;

                // Obstacles - top lane, every 9 columns from column 10
                for (int k = 10, r = (Metrics.cellHeight << 2); k <= 91; k += 9) {
                    // k runs through 10, 19, and so on up to 91, which gives 10 sprites per lane.
                    // If cellWidth were 16 this top-lane hurdle would sit at 16k minus 14 pixels:
                    // 8 + 8 - 2 = 14. The three loops use 30 rows, and with 4 more sprites 34 of
                    // the 39 spawnable rows are taken.
                    spawnSprite(zeroConst, kindFarHurdle, screenFlagTrue, Metrics.cellWidth * k - ((Metrics.cellWidth >> 1) + (Metrics.cellWidth >> 1) - (Metrics.cellWidth >> 3)), r, zeroConst, zeroConst, 1, zeroConst, zeroConst);
                }

                // Obstacles - middle lane
                for (int k = 10, r = (Metrics.cellHeight * 5); k <= 91; k += 9) {
                    // Middle-lane hurdle on row 5. With a cellWidth of 16 it is offset by 8 - 1 =
                    // 7 pixels left of column k.
                    spawnSprite(zeroConst, kindMiddleHurdle, screenFlagTrue, Metrics.cellWidth * k - ((Metrics.cellWidth >> 1) - (Metrics.cellWidth >> 4)), r, zeroConst, zeroConst, 1, zeroConst, zeroConst);
                }

                // Targets - ground lane
                for (int k = 10, r = (Metrics.cellHeight * 6); k <= 91; k += 9) {
                    // Ground-lane targets sit exactly at column k on row 6, the player's lane.
                    // These are the only sprites the round-2 collision test checks.
                    spawnSprite(zeroConst, kindTarget, screenFlagTrue, Metrics.cellWidth * k, r, zeroConst, zeroConst, 1, zeroConst, zeroConst);
                }

                // Starter, Rivals, follower sprite (as in level 1)
                
                spawnSprite(
                        zeroConst,
                        kindStarter,
                        screenFlagTrue,
                        Metrics.cellWidth * 5 - (Metrics.cellWidth >> 1),
                        Metrics.cellHeight * 3 - (Metrics.cellHeight >> 2),
                        0, 0, 0, 0, 0
                );

                // The same two rivals as in round 1, spawned after the 30 obstacles, so they land
                // in rows 31 and 32.
                spawnSprite(
                        zeroConst,
                        kindRunner,
                        screenFlagTrue,
                        (Metrics.cellWidth - (Metrics.cellWidth >> 1)),
                        Metrics.cellHeight << 2,
                        0, 0, 0, 0, 2
                );
                spawnSprite(
                        zeroConst,
                        kindRunner,
                        screenFlagTrue,
                        (Metrics.cellWidth - (Metrics.cellWidth >> 2)),
                        Metrics.cellHeight * 5,
                        0, 0, 0, 0, 1
                );

                // Unlike round 1, no quarter-cell Y offset is added here. The follower case
                // re-places the sprite relative to the player on the next update anyway.
                spawnSprite(
                        zeroConst,
                        kindDust,
                        0,
                        spriteTable[playerSlot][fieldPosX] + (Metrics.cellWidth >> 1),
                        spriteTable[playerSlot][fieldPosY],
                        0, 0, 0, 0, 0
                );
                break;
            }
            // ============================================================
            // LEVEL 3
            // ============================================================
            case 3: {
                // The player starts as a forward swimmer on row 7, four cells in.
                spriteTable[playerSlot][fieldKind] = kindSwimmer;
                spriteTable[playerSlot][fieldPosY] = Metrics.cellHeight * 7;
                spriteTable[playerSlot][fieldPosX] = Metrics.cellWidth * 3 + Metrics.cellWidth;
                spriteTable[playerSlot][fieldFrame] = GameConstants.FRAME_SWIMMER;

                // Starter
                spawnSprite(
                        zeroConst,
                        kindStarter,
                        screenFlagTrue,
                        Metrics.cellWidth * 5 - (Metrics.cellWidth >> 1),
                        (Metrics.cellHeight << 1) + (Metrics.cellHeight >> 3),
                        0, 0, 0, 0, 0
                );

                // Rivals
                spawnSprite(
                        zeroConst,
                        kindSwimmer,
                        screenFlagTrue,
                        (Metrics.cellWidth << 2) - (Metrics.cellWidth >> 1),
                        Metrics.cellHeight * 5,
                        0, 0, 0, 0, 2
                );
                spawnSprite(
                        zeroConst,
                        kindSwimmer,
                        screenFlagTrue,
                        (Metrics.cellWidth << 2) - (Metrics.cellWidth >> 2),
                        Metrics.cellHeight * 6,
                        0, 0, 0, 0, 1
                );

                // Sprite following the player
                spawnSprite(
                        zeroConst,
                        kindDust,
                        0,
                        spriteTable[playerSlot][fieldPosX] + (Metrics.cellWidth >> 1),
                        spriteTable[playerSlot][fieldPosY] + (Metrics.cellHeight >> 2),
                        0, 0, 0, 0, 0
                );
                break;
            }

            // ============================================================
            // LEVEL 4
            // ============================================================
            case 4: {
                // Rounds 4 and 5 start the player half a cell in on the row-5 ground, with no
                // rivals. drawIndicator is never called for these rounds.
                spriteTable[playerSlot][fieldKind] = kindRunner;
                spriteTable[playerSlot][fieldPosY] = Metrics.cellHeight * 5;
                spriteTable[playerSlot][fieldPosX] = Metrics.cellWidth >> 1;
                spriteTable[playerSlot][fieldFrame] = GameConstants.FRAME_RUNNER;
                
                // Starter
                spawnSprite(zeroConst, kindStarter, screenFlagTrue, Metrics.cellWidth * 5 - (Metrics.cellWidth >> 1), Metrics.cellHeight * 3 - (Metrics.cellHeight >> 2), 0, 0, 0, 0, 0);
                // Sprite following the player
                spawnSprite(zeroConst, kindDust, 0, spriteTable[playerSlot][fieldPosX] + (Metrics.cellWidth >> 1), spriteTable[playerSlot][fieldPosY], 0, 0, 0, 0, 0);
                break;
            }

            // ============================================================
            // LEVEL 5
            // ============================================================
            case 5: {
                spriteTable[playerSlot][fieldKind] = kindRunner;
                spriteTable[playerSlot][fieldPosY] = Metrics.cellHeight * 5;
                spriteTable[playerSlot][fieldPosX] = Metrics.cellWidth >> 1;
                spriteTable[playerSlot][fieldFrame] = GameConstants.FRAME_RUNNER;
                
                // Level props around columns 26-27
                spawnSprite(zeroConst, kindBarStand, screenFlagTrue, Metrics.cellWidth * 26, Metrics.cellHeight << 2, 0, 0, 0, 0, 0);
                spawnSprite(zeroConst, kindBar, screenFlagTrue, Metrics.cellWidth * 26, (Metrics.cellHeight << 2) + (Metrics.cellHeight >> 1), 0, 0, 0, 0, 0);
                spawnSprite(zeroConst, kindMat, screenFlagTrue, Metrics.cellWidth * 27, Metrics.cellHeight * 6, 0, 0, 0, 0, 0);

                // Starter
                spawnSprite(zeroConst, kindStarter, screenFlagTrue, Metrics.cellWidth * 5 - (Metrics.cellWidth >> 1), Metrics.cellHeight * 3 - (Metrics.cellHeight >> 2), 0, 0, 0, 0, 0);
                // Sprite following the player
                spawnSprite(zeroConst, kindDust, 0, spriteTable[playerSlot][fieldPosX] + (Metrics.cellWidth >> 1), spriteTable[playerSlot][fieldPosY], 0, 0, 0, 0, 0);

                break;
            }
        }

        // Set after every call, whatever the screen state.
        GameScreen.musicPending = true;

    }
    // ----------------------------------------------------------------------
    // Clear all sprite slots
    // ----------------------------------------------------------------------
    public static void clearSpriteTable() {
        // Frees every row, the player's last row included.
        for (int i = 0; i < maxSprites; i++) {
            clearSprite(i);
        }
    }

    // ----------------------------------------------------------------------
    // Main paint method - handles all rendering and logic updates
    // ----------------------------------------------------------------------
    public final void paintScene(Graphics g) {
        // Screen states 1, 3 and 5 only draw. State 2 spawns and animates indicators. State 4
        // draws the world and runs the race rules before the shared sprite loop.
        int i;
        int tileRow, tileCol;

        // States 1 and 3 draw nothing but the status panel.
        if (GameScreen.screenState == 1) {

            drawStatusPanel(g);

        }
        if(GameScreen.screenState == 2){
            // Spawns a large-sheet indicator at a random point. x lies in 0 up to screenWidthBase
            // minus two cells, and y lies in 0 up to screenWidthBase minus three cells. Its frame
            // limit of 3 makes its sequence advance every fourth tick.
            if (System.currentTimeMillis() - lastSpawnMillis > spawnIntervalMs) {
                spawnSprite(zeroConst, kindIndicator, screenFlagTrue, randomInt(Metrics.screenWidthBase-Metrics.doubleCellWidth), randomInt(Metrics.screenWidthBase-Metrics.tripleCellHeight), 0, 0, 3, 0, 0);
                lastSpawnMillis = System.currentTimeMillis();
            }
            // The panel is drawn before the sprite loop below, so in state 2 any overlapping
            // indicator is painted over the panel.
            drawStatusPanel(g);
        }
        if (GameScreen.screenState == 3) {

            drawStatusPanel(g);

        }
        

        // States 2 and 4 share the sprite update and draw loop. Only state 4 draws the strips and
        // tiles and applies the race rules first.
        if (GameScreen.screenState == 2 || GameScreen.screenState == 4) {
            if (GameScreen.screenState == 4){
                // Draw background strips (crowd and advert)
                drawCrowd(g, (-cameraX)>>3, 0);
                drawCrowd(g, ((-cameraX)>>3) + Metrics.screenWidthBase, 0);
                drawAdvertStrip(g, (-cameraX)>>2, Metrics.cellHeight << 2);
                drawAdvertStrip(g, ((-cameraX)>>2) + Metrics.screenWidthBase, Metrics.cellHeight << 2);
                drawAdvertStrip(g, ((-cameraX)>>2) + (Metrics.screenWidthBase<<1), Metrics.cellHeight << 2);
                drawAdvertStrip(g, ((-cameraX)>>2) + (Metrics.screenWidthBase<<2), Metrics.cellHeight << 2);
                // ------------------------------------------------------------------
                // Draw the underlying game world tiles (simple tile-based renderer)
                // ------------------------------------------------------------------
                updateCamera();

                // The 6 tile rows are drawn starting 5 cells down the screen, below the crowd and
                // advert strips.
                int levelOffsetY = Metrics.cellHeight * 5;

                // Walks the same 6 rows by 12 columns window that updateCamera just copied into
                // TILE_WINDOW. rowStartIndices gives each row's start index, which is row times
                // 12.
                for (tileRow = 0; tileRow < 6; tileRow++) {
                    int mapRow = tileRow;

                    for (tileCol = 0; tileCol < 12; tileCol++) {

                        int mapCol = tileCol;

                        // Get tile index (0 means empty)
                        int tileId = GameConstants.TILE_WINDOW[rowStartIndices[tileRow] + tileCol];

                        // Only nonzero window entries are drawn. Each tile is clipped to its own
                        // cell so that the whole tile sheet, drawn shifted, shows just one tile.
                        if (tileId!=0) {

                            // Clip drawing to the one tile region
                            g.setClip(
                                    mapCol * Metrics.cellWidth - pixelOffsetX,
                                    mapRow * Metrics.cellHeight - pixelOffsetY + levelOffsetY,
                                    Metrics.cellWidth,
                                    Metrics.cellHeight);

                            // Draw the tile image using drawImage
                            if (tileImage != null) {
                                // The tile sheet has 8 tiles per row. id - ((id >> 3) << 3) gives
                                // the tile's column and id >> 3 its row. The sheet is shifted left
                                // and up by that many cells so the wanted tile lands in the
                                // clipped cell. For id 11 that is column 3, row 1: the sheet is
                                // drawn 3 cell widths left and 1 cell height up.
                                g.drawImage(
                                        tileImage,
                                        // Compute drawing offsets directly in the drawImage call
                                        (mapCol * Metrics.cellWidth - pixelOffsetX)// X position
                                                 - (GameConstants.TILE_WINDOW[rowStartIndices[tileRow] + tileCol] - ((GameConstants.TILE_WINDOW[rowStartIndices[tileRow] + tileCol] >> 3) << 3)) * Metrics.cellWidth,// subtract tile offset X
                                          (mapRow * Metrics.cellHeight - pixelOffsetY // Y position
                                                 + levelOffsetY) - ((GameConstants.TILE_WINDOW[rowStartIndices[tileRow] + tileCol] >> 3)) * Metrics.cellHeight, // subtract tile offset Y
                                        Graphics.TOP | Graphics.LEFT  // Anchor at top-left
                                );
                            }
                        }
                    }
                }
                // Checked on every state-4 frame, so a starter row switches to the firing kind on
                // the first frame after raceStarted becomes true.
                if (raceStarted) {
                    // Skips the player slot. Once raceStarted is set, every starter stays in the
                    // firing kind.
                    for (i = 0; i < maxSprites - 1; i++) {
                        if (spriteTable[i][fieldKind] == kindStarter){
                                spriteTable[i][fieldKind] = kindStarterFiring;
                        }
                    }

                }
                // Round 2: targets touched by the player
                if (GameScreen.gameMode == 2) {
                    // Only rows still of the target kind are tested. A touched target becomes
                    // kindHit, so each target is counted at most once.
                    for (i = 0; i < maxSprites - 1; i++) {
                        if (spriteTable[i][fieldKind] == kindTarget) {
                            int playerX = spriteTable[playerSlot][fieldPosX];
                            int playerY = spriteTable[playerSlot][fieldPosY];
                            int targetX = spriteTable[i][fieldPosX];
                            int targetY = spriteTable[i][fieldPosY];
                            int kind = spriteTable[i][fieldKind];

                            // Both boxes are built from the sprite's top-left position. The
                            // player's box is inset by one cell on each side, and the target's box
                            // runs one cell down to half its height. If the cell sizes were 16 and
                            // 16, with double width 32 and triple height 48, the player's box
                            // would narrow to the single line px + 16. It would then hit a target
                            // when tx < px + 16 < tx + 32 and ty - 16 < py < ty + 8, so a player
                            // on the same row as a target collides with it.
                            int px = playerX, py = playerY, ww = Metrics.cellWidthCopy, hh = Metrics.cellHeightCopy;
                            int tx = targetX, ty = targetY;
                            boolean collision = false;

                            if (kind != 0) {
                                hitTop = py + hh;
                                hitBottom = py + Metrics.tripleCellHeight - hh;
                                hitLeft = px + ww;
                                hitRight = px + Metrics.doubleCellWidth - ww;
                                targetTop = ty + hh;
                                targetBottom = ty + (Metrics.tripleCellHeight >> 1);
                                targetLeft = tx;
                                targetRight = tx + Metrics.doubleCellWidth;
                                collision = hitTop < targetBottom && hitBottom > targetTop
                                        && hitRight > targetLeft && hitLeft < targetRight;
                            }   // On collision
                                // The kind changes before scoring, so the target plays its
                                // knocked-down sequence from the next update. The 250-point
                                // penalty applies only in a medal event before the finish, and the
                                // score is clamped at 0. hitCount rises either way.
                                if (collision) {

                                    // Stop this target from colliding again
                                    spriteTable[i][fieldKind] = kindHit;

                                    if (GameScreen.medalEvent) {
                                        if (!finishReached) {

                                            GameScreen.currentScore -= 250;

                                            // Clamp negative score to ZERO
                                            if (GameScreen.currentScore < 0) {
                                                GameScreen.currentScore = 0;
                                            }
                                        }
                                    }

                                    hitCount++;
                                }
                            }
                        }
                }
                if (GameScreen.gameMode == 3) {
                    // The column is posX / cellWidth, and the test is for equality. It fires on
                    // the tick when the player's X falls inside column 53, and only while
                    // turnReached is still false.
                    if (!turnReached && spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth == 53) {
                        // Switch the player to the turned swimmer
                        spriteTable[playerSlot][fieldKind] = kindSwimmerTurned;
                        spriteTable[playerSlot][fieldFrame] = GameConstants.FRAME_SWIMMER_TURNED;
                        // The turned swimmer moves left by a positive speed, so the forward speed
                        // is cleared rather than carried into the return leg.
                        spriteTable[playerSlot][fieldSpeedX] = 0;
                        turnReached = true;

                    }
                }
                // Check finish condition based on player column
                if ((GameScreen.gameMode == 1 || GameScreen.gameMode == 2)
                        && spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth == 96) {
                    // Finish columns: 96 for rounds 1 and 2, column 3 on the way back for round 3,
                    // and 24 for rounds 4 and 5. These checks repeat on every frame while the
                    // player stays in that column.
                    finishReached = true;
                } else if (GameScreen.gameMode == 3 && turnReached
                        && spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth == 3) {

                    finishReached = true;
                    spriteTable[playerSlot][fieldSpeedX] = 0;

                } else if (GameScreen.gameMode == 4
                        && spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth == 24) {

                    // In round 4, a player on the ground at column 24 becomes crashed but keeps
                    // its X speed and slides on under the crashed-kind friction. A player still
                    // moving vertically is left to the runner case's landing code.
                    finishReached = true;
                    if (spriteTable[playerSlot][fieldSpeedY] == 0) {
                        spriteTable[playerSlot][fieldKind] = kindCrashed;
                    spriteTable[playerSlot][fieldFrameIndex] = 0;
                    spriteTable[playerSlot][fieldFrameLimit] = 1;
                    }

                } else if (GameScreen.gameMode == 5
                        && spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth == 24) {

                    // Round 5 also clears the X speed when the player is on the ground at column
                    // 24, so a crashed player stops at once instead of sliding.
                    finishReached = true;
                    if (spriteTable[playerSlot][fieldSpeedY] == 0) {
                        spriteTable[playerSlot][fieldSpeedX] = 0;
                        spriteTable[playerSlot][fieldKind] = kindCrashed;
                    spriteTable[playerSlot][fieldFrameIndex] = 0;
                    spriteTable[playerSlot][fieldFrameLimit] = 1;
                    }

                }
            }

            // Rows are updated and drawn in index order, so the player in the last row is drawn
            // over everything else.
            for (i = 0; i < maxSprites; i++) {
                if (spriteTable[i][fieldKind] != kindNone) {

                    // Convert world coordinates to screen coordinates
                    drawX = (spriteTable[i][fieldPosX] - cameraX);
                    drawY = spriteTable[i][fieldPosY];

                    // Update animation frames
                    if (!GameScreen.paused && !stopped) {
                        if (!paused) {
                            spriteTable[i][fieldFrameTimer]++;
                        }

                        // Example with a limit of 1: the timer goes to 1, then 2. At 2 it exceeds
                        // 1, so the index advances and the timer returns to 0, which is one frame
                        // every two ticks.
                        if (spriteTable[i][fieldFrameTimer] > spriteTable[i][fieldFrameLimit]) {
                            spriteTable[i][fieldFrameIndex]++;
                            spriteTable[i][fieldFrameTimer] = 0;
                        }

                        // Per-kind update logic
                        switch (spriteTable[i][fieldKind]) {
                            // Used by the player and the rivals in rounds 1, 2, 4 and 5. The order
                            // is: move by the current speed, apply friction, set the animation
                            // rate, score, then cap.
                            case 2: // Runner
                                if (!paused) {
                                    spriteTable[i][fieldPosX] += spriteTable[i][fieldSpeedX] >> 8;
                                                spriteTable[i][fieldFrameLimit] = 1; // Normal Speed

                                                // Friction is applied while the speed is positive.
                                                // At 0 or below, the speed is pinned to 0 and the
                                                // animation is reset to its first frame, which shows
                                                // a standing runner.
                                                if (spriteTable[i][fieldSpeedX] > 0) {
                                                    spriteTable[i][fieldSpeedX] -= friction;
                                                } else {
                                                    spriteTable[i][fieldSpeedX] = 0;
                                                    spriteTable[i][fieldFrameIndex] = 0; // Reset animation
                                                }

                                                // Running fast
                                                if (spriteTable[i][fieldSpeedX] > (maxSpeed >> 1)) {
                                                    // More than half of maxSpeed switches to a one-tick
                                                    // frame rate and awards speed score on every tick.
                                                    // The score check runs before the cap below, so a
                                                    // speed over the cap still scores on this tick.
                                                    spriteTable[i][fieldFrameLimit] = 0; // Faster animation
                                                    awardSpeedScore(i);
                                                }

                                                // The cap takes effect from the next tick's
                                                // movement, because the move for this tick has
                                                // already used the uncapped speed.
                                                if (spriteTable[i][fieldSpeedX] > maxSpeed) {
                                                    spriteTable[i][fieldSpeedX] = maxSpeed;
                                                    
                                                }
                                                // The non-short-circuit | evaluates both comparisons
                                                // but gives the same result as ||.
                                                if (GameScreen.gameMode==1|GameScreen.gameMode==2) {
                                                    if (spriteTable[i][fieldVariant] > 0) {

                                                        // Rivals, which have a variant above 0, get a random
                                                        // boost each tick, up to about one and an eighth of
                                                        // runStep.
                                                        spriteTable[i][fieldSpeedX] += (randomInt(runStep >> 3) + randomInt(runStep));

                                                        // Rivals stop dead once their column is 98, which is
                                                        // two columns past the player's finish column.
                                                        if (spriteTable[i][fieldPosX] / Metrics.cellWidth == 98) {
                                                            spriteTable[i][fieldSpeedX] = 0;

                                                        }
                                                    }
                                                }
                                                // Vertical motion applies to every runner in every
                                                // round. Only rounds 2, 4 and 5 add gravity and
                                                // floors below.
                                                spriteTable[i][fieldPosY] += spriteTable[i][fieldSpeedY] >> 8;
                                    // In round 2 each variant has its own floor: row 4 for variant
                                    // 2, row 5 for variant 1 and row 6 for the player's variant 0.
                                    // Above its floor a runner gains friction << 4 of downward
                                    // speed per tick. Below it, the runner snaps to the floor and
                                    // its vertical speed is cleared.
                                    if (GameScreen.gameMode == 2) { 
                                                if (spriteTable[i][fieldVariant] ==2) {
                                                    if (spriteTable[i][fieldPosY] < (Metrics.cellHeight<<2)) {
                                                        spriteTable[i][fieldSpeedY] += (friction << 4);
                                                    } else if (spriteTable[i][fieldPosY] > (Metrics.cellHeight<<2)) {

                                                        spriteTable[i][fieldPosY] = (Metrics.cellHeight<<2);
                                                        spriteTable[i][fieldSpeedY] = 0;
                                                    }
                                                    // Jump at the obstacle columns
                                                    int col = spriteTable[i][fieldPosX] / Metrics.cellWidth;
                                                    // Rivals jump by themselves in columns 7, 16, up to
                                                    // 88, three columns before each hurdle column 10,
                                                    // 19, up to 91. The jump needs the rival resting
                                                    // exactly on its floor with zero vertical speed, so
                                                    // only one jump starts per landing.
                                                    if ((col == 7
                                                            || col == 16
                                                            || col == 25
                                                            || col == 34
                                                            || col == 43
                                                            || col == 52
                                                            || col == 61
                                                            || col == 70
                                                            || col == 79
                                                            || col == 88)
                                                            && spriteTable[i][fieldPosY]
                                                            == (Metrics.cellHeight<<2)
                                                            && spriteTable[i][fieldSpeedY] == 0) {
                                                        spriteTable[i][fieldSpeedY] -= maxSpeed;
                                                    }

                                                }
                                            // This is a separate check after the variant-2 block,
                                            // not part of it. The else branch below then handles
                                            // the player's variant 0, which gets gravity and a
                                            // floor but no automatic jump.
                                            if (spriteTable[i][fieldVariant] ==1) {
                                                if (spriteTable[i][fieldPosY] < Metrics.cellHeight * 5) {
                                                    spriteTable[i][fieldSpeedY] += (friction << 4);
                                                } else if (spriteTable[i][fieldPosY] > Metrics.cellHeight * 5) {

                                                    spriteTable[i][fieldPosY] = Metrics.cellHeight * 5;
                                                    spriteTable[i][fieldSpeedY] = 0;
                                                }
                                                // Jump at the obstacle columns
                                                int col = spriteTable[i][fieldPosX] / Metrics.cellWidth;
                                                if ((col == 7
                                                        || col == 16
                                                        || col == 25
                                                        || col == 34
                                                        || col == 43
                                                        || col == 52
                                                        || col == 61
                                                        || col == 70
                                                        || col == 79
                                                        || col == 88)
                                                        && spriteTable[i][fieldPosY]
                                                        == Metrics.cellHeight * 5
                                                        && spriteTable[i][fieldSpeedY] == 0) {
                                                    spriteTable[i][fieldSpeedY] -= maxSpeed;
                                                }
                                            } else if (spriteTable[i][fieldVariant] ==0) {
                                                if (spriteTable[i][fieldPosY] < Metrics.cellHeight * 6) {
                                                    spriteTable[i][fieldSpeedY] += (friction << 4);
                                                } else if (spriteTable[i][fieldPosY] > Metrics.cellHeight * 6) {

                                                    spriteTable[i][fieldPosY] = Metrics.cellHeight * 6;
                                                    spriteTable[i][fieldSpeedY] = 0;
                                                }
                                            }
                                        }
                                        // Round 4 gravity is (friction << 3) + ((friction << 4) >>
                                        // 4), which is 9 times friction per tick. With a friction
                                        // of 4 that is 36. Air score is awarded on each airborne
                                        // tick.
                                        if (GameScreen.gameMode==4 ) { 
                                                    if (spriteTable[i][fieldPosY] < Metrics.cellHeight * 5) {
                                                        spriteTable[i][fieldSpeedY] += (friction << 3) + ((friction << 4) >> 4);
                                                        awardAirScore(i);
                                                    } else if (spriteTable[i][fieldPosY] > Metrics.cellHeight * 5) {
                                                        spriteTable[i][fieldPosY] = Metrics.cellHeight * 5;
                                                        spriteTable[i][fieldSpeedY] = 0;
                                                        spriteTable[i][fieldSpeedX] = 0;
                                                        // Landing below row 5 ends the jump. The sprite
                                                        // snaps to the ground, stops, sets finishReached and
                                                        // becomes crashed.
                                                        finishReached = true;

                                                       // Landing beyond column 31 sets eventActive, and
                                                       // landing at column 31 or before clears it.
                                                       if (spriteTable[i][fieldPosX] / Metrics.cellWidth > 31) {
                                                            GameScreen.eventActive = true;
                                                        } else {
                                                            GameScreen.eventActive = false;
                                                        }

                                                        // Set Crashed Animation
                                                        spriteTable[i][fieldKind] = kindCrashed;
                                                        spriteTable[i][fieldFrameIndex] = 0;
                                                        spriteTable[i][fieldFrameLimit] = 1;
                                                    }

                                        } else if (GameScreen.gameMode==5 ) { 
                                                    if (spriteTable[i][fieldPosY] < Metrics.cellHeight * 5) {
                                                        // Round 5 gravity is 17 times friction per tick,
                                                        // which is 68 with a friction of 4. While airborne,
                                                        // forward speed also loses an extra 4 times friction
                                                        // on each tick, on top of the normal friction above.
                                                        spriteTable[i][fieldSpeedY] += (friction << 4) + ((friction << 4) >> 4);
                                                        awardAirScore(i);
                                                        if (spriteTable[i][fieldSpeedX] > 0) {
                                                            spriteTable[i][fieldSpeedX] -= (friction << 2);
                                                        }
                                                        // Too little speed over columns 25 to 27 ends the
                                                        // level as failed and pushes the bar sprite
                                                        // down.
                                                        if (spriteTable[i][fieldSpeedX] < ((maxSpeed >> 1)) - (maxSpeed >> 3) &&
                                                            spriteTable[i][fieldPosX] / Metrics.cellWidth >= 25 &&
                                                            spriteTable[i][fieldPosX] / Metrics.cellWidth <= 27) {
                                                            // The threshold is maxSpeed / 2 - maxSpeed / 8,
                                                            // about three eighths of the cap; with a maxSpeed of
                                                            // 1024 that is 384. Each airborne tick below it over
                                                            // columns 25 to 27 adds runStep << 3 to the bar's
                                                            // downward speed. The score and flag assignments sit
                                                            // inside the row loop and simply repeat with the
                                                            // same result.
                                                            for (int b = 0; b < maxSprites - 1; b++) {
                                                                if (spriteTable[b][fieldKind] == kindBar){
                                                                    spriteTable[b][fieldSpeedY] += Metrics.runStep<<3;
                                                                }
                                                                GameScreen.currentScore = 0;
                                                                GameScreen.eventActive = false;
                                                                GameScreen.goodGoing = false;
                                                                levelEnded = true;
                                                            }
                                                        }
                                                    } else if (spriteTable[i][fieldPosY] > Metrics.cellHeight * 5) {
                                                        // Landing in round 5 counts as clearing the bar. The
                                                        // sprite becomes the finished kind, and a random
                                                        // place frame is chosen for screen state 5.
                                                        spriteTable[i][fieldPosY] = Metrics.cellHeight * 5;
                                                        spriteTable[i][fieldSpeedY] = 0;
                                                        spriteTable[i][fieldSpeedX] = 0;
                                                        finishReached = true;
                                                        GameScreen.eventActive = true;

                                                        // Set Finished Animation
                                                        spriteTable[i][fieldKind] = kindFinished;
                                                        spriteTable[i][fieldFrameIndex] = 0;
                                                        spriteTable[i][fieldFrameLimit] = 1;
                                                        // Picks one of PLACE_FIRST, PLACE_SECOND or PLACE_THIRD at
                                                        // random for screen state 5.
                                                        indicatorFrame = GameConstants.PLACE_FIRST + randomInt(3);
                                                    }

                                        }
                                    }

                            // Sequences that end in END_LOOP loop back to frame 0. Those that
                            // end in END_HOLD hold on their last frame by stepping the index back
                            // by one.
                            if (GameConstants.SEQ_RUNNER[spriteTable[i][fieldFrameIndex]] == GameConstants.END_LOOP) {
                                // The timer may have moved the index onto the END_LOOP marker.
                                // Resetting it before the lookup below means the marker value
                                // itself is never drawn.
                                spriteTable[i][fieldFrameIndex] = 0;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_RUNNER[spriteTable[i][fieldFrameIndex]];
                            break;

                            // The return leg of round 3. It mirrors the forward swimmer, but the
                            // position is decreased, and speed score is awarded only on ticks when
                            // the speed has to be capped.
                            case 3: // Swimmer after the turn
                                if (!paused) {
                                            // The turned swimmer moves left by its speed, so a
                                            // positive speed means leftward motion.
                                            spriteTable[i][fieldPosX] -= spriteTable[i][fieldSpeedX] >> 8;
                                            spriteTable[i][fieldFrameLimit] = 1;

                                            if (spriteTable[i][fieldSpeedX] > 0) {
                                                spriteTable[i][fieldSpeedX] -= friction;
                                            } else {
                                                spriteTable[i][fieldSpeedX] = 0;
                                            }

                                            if (spriteTable[i][fieldSpeedX] > (maxSwimSpeed >> 1)) {
                                                spriteTable[i][fieldFrameLimit] = 0;
                                            }

                                            if (spriteTable[i][fieldSpeedX] > maxSwimSpeed) {
                                                spriteTable[i][fieldSpeedX] = maxSwimSpeed;
                                                awardSpeedScore( i);
                                            }
                                            if (GameScreen.gameMode == 3) {

                                                if (spriteTable[i][fieldVariant] > 0) {
                                                    // Rivals gain randomInt(runStep / 4) +
                                                    // randomInt(runStep / 2) on each tick. With a
                                                    // runStep of 64 that is 0 to 15 plus 0 to 31, so at
                                                    // most 46 per tick before friction and the cap.
                                                    spriteTable[i][fieldSpeedX] += (randomInt(runStep >> 2) + randomInt(runStep >> 1));
                                                }

                                                // Rivals stop once their column is 3, the round-3
                                                // finish column.
                                                if (spriteTable[i][fieldPosX]
                                                        / Metrics.cellWidth == 3) {
                                                    spriteTable[i][fieldSpeedX] = 0;

                                                }
                                            }
                                }
                            if (GameConstants.SEQ_SWIMMER_TURNED[spriteTable[i][fieldFrameIndex]] == GameConstants.END_LOOP) {
                                spriteTable[i][fieldFrameIndex] = 0;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_SWIMMER_TURNED[spriteTable[i][fieldFrameIndex]];
                            break;

                            // Forward leg of round 3. Rivals turn by themselves at column 53. The
                            // player is turned by the round-3 check that runs before this loop.
                            case 4: // Swimmer
                                if (!paused) {
                                    spriteTable[i][fieldPosX] += spriteTable[i][fieldSpeedX] >> 8;
                                                spriteTable[i][fieldFrameLimit] = 1;

                                                if (spriteTable[i][fieldSpeedX] > 0) {
                                                    spriteTable[i][fieldSpeedX] -= friction;
                                                } else {
                                                    spriteTable[i][fieldSpeedX] = 0;
                                                }

                                                if (spriteTable[i][fieldSpeedX] > (maxSwimSpeed >> 1)) {
                                                    spriteTable[i][fieldFrameLimit] = 0;
                                                }

                                                if (spriteTable[i][fieldSpeedX] > maxSwimSpeed) {
                                                    spriteTable[i][fieldSpeedX] = maxSwimSpeed;
                                                    awardSpeedScore( i);
                                                }
                                                if (GameScreen.gameMode==3 ) { 
                                                                    if (spriteTable[i][fieldVariant] > 0) {
                                                                        spriteTable[i][fieldSpeedX] += (randomInt(runStep >> 2) + randomInt(runStep >> 1));

                                                                        if (spriteTable[i][fieldPosX]
                                                                                / Metrics.cellWidth == 53) {
                                                                            // Switch to the turned swimmer
                                                                            spriteTable[i][fieldKind] = kindSwimmerTurned;
                                                                            spriteTable[i][fieldFrame] = GameConstants.FRAME_SWIMMER_TURNED;
                                                                            spriteTable[i][fieldSpeedX] = 0;

                                                                        }
                                                                    }
                                                }
                                    }
                            // Forward swimmers loop their stroke sequence in the same way as
                            // runners.
                            if (GameConstants.SEQ_SWIMMER[spriteTable[i][fieldFrameIndex]] == GameConstants.END_LOOP) {
                                spriteTable[i][fieldFrameIndex] = 0;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_SWIMMER[spriteTable[i][fieldFrameIndex]];
                            break;

                            // Slides only once vertical speed is 0, losing 8 times friction per
                            // tick. After it stops, this branch runs again on each tick, so the
                            // place frame and the failure flags are re-applied until the kind
                            // changes.
                            case 5: // Crashed
                                if (spriteTable[i][fieldSpeedY] == 0) {
                                    spriteTable[i][fieldPosX] += spriteTable[i][fieldSpeedX] >> 8;
                                            spriteTable[i][fieldFrameLimit] = 1;

                                            if (spriteTable[i][fieldSpeedX] > 0) {
                                                spriteTable[i][fieldSpeedX] -= (friction << 3);
                                            } else {
                                                spriteTable[i][fieldSpeedX] = 0;

                                                // The landing column picks the indicator frame.
                                                // Columns up to 31 give PLACE_THIRD, 32 and 33 give
                                                // PLACE_SECOND, and above 33 give PLACE_FIRST.
                                                if (spriteTable[i][fieldPosX]
                                                        / Metrics.cellWidth <= 31) {
                                                    indicatorFrame = GameConstants.PLACE_THIRD;
                                                } else if (spriteTable[i][fieldPosX] / Metrics.cellWidth > 31) {
                                                    indicatorFrame = GameConstants.PLACE_SECOND;
                                                }

                                                if (spriteTable[i][fieldPosX]
                                                        / Metrics.cellWidth > 33) {
                                                    indicatorFrame = GameConstants.PLACE_FIRST;
                                                }

                                                // Past column 28, once the landing sequence finishes, a
                                                // distance marker is spawned and the sprite starts to
                                                // run off. At column 28 or less the event fails.
                                                if (spriteTable[i][fieldPosX]
                                                        / Metrics.cellWidth > 28) {
                                                    // Waits for the landing sequence's index to reach
                                                    // its END_HOLD marker. The kind then changes to
                                                    // run-off, so the distance marker is spawned only
                                                    // once.
                                                    if (GameConstants.SEQ_LANDING[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {

                                                        // The marker uses the small sheet. It is placed a
                                                        // quarter of the double cell width to the right and
                                                        // two cells below the sprite's top, taking
                                                        // tripleCellHeight minus one cellHeight.
                                                        spawnSprite(
                                                                zeroConst,
                                                                kindDistanceMarker,
                                                                zeroConst,
                                                                spriteTable[i][fieldPosX] + ((Metrics.doubleCellWidth) >> 2),
                                                                spriteTable[i][fieldPosY] + (Metrics.tripleCellHeight -Metrics.cellHeight),
                                                                zeroConst,
                                                                zeroConst, zeroConst, zeroConst, zeroConst);
                                                        spriteTable[i][fieldFrameIndex] = 0;
                                                        spriteTable[i][fieldKind] = kindRunOff;
                                                        GameScreen.eventFailed = false;
                                                    }
                                                } else if (spriteTable[i][fieldPosX]
                                                        / Metrics.cellWidth
                                                        <= 28) {
                                                    GameScreen.eventFailed = true;
                                                    GameScreen.currentScore = 0;
                                                    GameScreen.eventActive = false;
                                                    GameScreen.goodGoing = false;
                                                }
                                            }
                                }
                            // Hold: when the timer pushes the index onto the END_HOLD marker, the
                            // index is stepped back one, so the last real frame keeps being shown.
                            // The same pattern is used by every case that holds.
                            if (GameConstants.SEQ_LANDING[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                spriteTable[i][fieldFrameIndex]--;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_LANDING[spriteTable[i][fieldFrameIndex]];
                            break;

                            case 6: // Finished
                                // A finished sprite in column 25 or before counts as a failed
                                // event, and this is checked on every tick.
                                if (spriteTable[i][fieldPosX] / Metrics.cellWidth <= 25) {
                                    GameScreen.eventFailed = true;
                                    GameScreen.currentScore = 0;
                                    GameScreen.eventActive = false;
                                    GameScreen.goodGoing = false;
                                }
                            if (GameConstants.SEQ_BAR_CLEARED[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                spriteTable[i][fieldFrameIndex]--;
                                // winFlag is set on each tick once the bar-cleared sequence has
                                // reached its hold frame.
                                GameScreen.winFlag = true;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_BAR_CLEARED[spriteTable[i][fieldFrameIndex]];
                            break;

                            case 8: // Distance marker
                                if (GameConstants.SEQ_DISTANCE_MARKER[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                spriteTable[i][fieldFrameIndex]--;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_DISTANCE_MARKER[spriteTable[i][fieldFrameIndex]];
                            break;

                            // When this row is the player, the column test uses its own X, so it
                            // runs right by a quarter of iconSize per tick until it reaches column
                            // 39.
                            case 9: // Moves right while the player is before column 39
                                spriteTable[i][fieldFrameLimit] = 1;
                                if (GameConstants.SEQ_RUNNER[spriteTable[i][fieldFrameIndex]] == GameConstants.END_LOOP) {
                                    spriteTable[i][fieldFrameIndex] = 0;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_RUNNER[spriteTable[i][fieldFrameIndex]];
                                if (spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth < 39) {
                                    spriteTable[i][fieldPosX] += (Metrics.iconSize >> 2);
                                }
                                break;
                            // Kinds 11 and 12 are the far and middle hurdles. Both play the hurdle
                            // sequence once and then hold.
                            case 11:
                                if (GameConstants.SEQ_HURDLE[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_HURDLE[spriteTable[i][fieldFrameIndex]];
                                break;
                            case 12:
                                if (GameConstants.SEQ_HURDLE[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_HURDLE[spriteTable[i][fieldFrameIndex]];
                                break;
                            case 13: // Target
                                if (GameConstants.SEQ_HURDLE[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_HURDLE[spriteTable[i][fieldFrameIndex]];
                            break;
                            // A touched target plays the knocked-down sequence once and holds its
                            // last frame.
                            case 14: // Hit target
                                if (GameConstants.SEQ_HURDLE_DOWN[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_HURDLE_DOWN[spriteTable[i][fieldFrameIndex]];
                            break;
                            case 15:
                                if (GameConstants.SEQ_BAR_STAND[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_BAR_STAND[spriteTable[i][fieldFrameIndex]];
                            break;
                            // The bar falls only under speed given by the round-5 low-speed check.
                            // The floor test runs before the move, so the bar can drop one more
                            // step past row 6 before its speed is cleared. At or below that floor
                            // the failure flags are set on every tick.
                            case 16: // Bar, moved by its vertical speed
                                if (GameConstants.SEQ_BAR[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_BAR[spriteTable[i][fieldFrameIndex]];
                                if (spriteTable[i][fieldPosY]
                                        >= Metrics.cellHeight * 6) {
                                    spriteTable[i][fieldSpeedY] = 0;

                                    GameScreen.eventFailed
                                            = true;

                                    GameScreen.eventActive
                                            = false;

                                }
                                spriteTable[i][fieldPosY] += spriteTable[i][fieldSpeedY] >> 8;
                                break;
                            case 17:
                                if (GameConstants.SEQ_MAT[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_MAT[spriteTable[i][fieldFrameIndex]];
                            break;
                            case 18: // Starter
                                if (GameConstants.SEQ_STARTER[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_STARTER[spriteTable[i][fieldFrameIndex]];
                            break;
                            case 19: // Starter firing
                                if (GameConstants.SEQ_STARTER_FIRING[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                    spriteTable[i][fieldFrameIndex]--;
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_STARTER_FIRING[spriteTable[i][fieldFrameIndex]];
                            break;
                            // This row has a lower index than the player's, so it is updated
                            // before the player moves this tick. It copies the player's position
                            // plus the offset and then applies the player's speed once. That puts
                            // it where the player will be after the player's own move this tick.
                            case 20: // Follows the player sprite
                                //Resync sprite with player 
                                spriteTable[i][fieldPosX] = spriteTable[playerSlot][fieldPosX] + (Metrics.cellWidth >> 1);
                                spriteTable[i][fieldPosY] = spriteTable[playerSlot][fieldPosY] + (Metrics.cellHeight >> 2);
                                spriteTable[i][fieldSpeedX] = spriteTable[playerSlot][fieldSpeedX];
                                spriteTable[i][fieldSpeedY] = spriteTable[playerSlot][fieldSpeedY];
                                // A turned swimmer moves left, so the follower uses the mirrored X
                                // step.
                                if (spriteTable[playerSlot][fieldKind] == kindSwimmerTurned) {
                                    // The turned swimmer's X speed counts leftward, so the
                                    // follower subtracts it to stay in step.
                                    spriteTable[i][fieldPosX] -= spriteTable[i][fieldSpeedX] >> 8;
                                    spriteTable[i][fieldPosY] += spriteTable[i][fieldSpeedY] >> 8;
                                } else {
                                    spriteTable[i][fieldPosX] += spriteTable[i][fieldSpeedX] >> 8;
                                    spriteTable[i][fieldPosY] += spriteTable[i][fieldSpeedY] >> 8;
                                }
                                // Clamps the follower to the lane floor: row 6 in round 2, row 5
                                // in rounds 4 and 5.
                                if (GameScreen.gameMode==2
                                        && spriteTable[i][fieldPosY] > Metrics.cellHeight * 6) {
                                    spriteTable[i][fieldPosY]
                                            = Metrics.cellHeight * 6;
                                    spriteTable[i][fieldSpeedY] = 0;

                                } else if(GameScreen.gameMode==4 || GameScreen.gameMode==5) {
                                    if (spriteTable[i][fieldPosY]
                                        > Metrics.cellHeight * 5) {
                                    spriteTable[i][fieldPosY]
                                            = Metrics.cellHeight * 5;
                                    spriteTable[i][fieldSpeedY] = 0;
                                }}
                                if (GameConstants.SEQ_DUST[spriteTable[i][fieldFrameIndex]] == GameConstants.END_HOLD) {
                                spriteTable[i][fieldFrameIndex]--;
                            }
                            spriteTable[i][fieldFrame] = GameConstants.SEQ_DUST[spriteTable[i][fieldFrameIndex]];
                            break;

                            case 21: // Indicator, removed at the end of its sequence
                                // At END_REMOVE the row clears itself through its self-index in
                                // column 0, which spawnSprite set equal to i. The frame assignment
                                // below then runs on the cleared row, which is harmless.
                                if (GameConstants.SEQ_INDICATOR[spriteTable[i][fieldFrameIndex]] == GameConstants.END_REMOVE) {
                                    clearSprite(spriteTable[i][0]);
                                }
                                spriteTable[i][fieldFrame] = GameConstants.SEQ_INDICATOR[spriteTable[i][fieldFrameIndex]];
                                break;

                            default:
                            // Nothing extra for this kind
                            break;
                        }
                    }

                    // Rechecked because an indicator may have cleared its own row during this
                    // tick's update. Cleared rows are not drawn.
                    if (spriteTable[i][fieldKind] != kindNone) {
                        if (spriteTable[i][fieldScreenFlag] == zeroConst) {
                            drawSmallSprite(
                                    g,
                                    drawX,
                                    drawY,
                                    spriteTable[i][fieldFrame]);
                        } else {
                            drawLargeSprite(
                                    g,
                                    drawX,
                                    drawY,
                                    spriteTable[i][fieldFrame]);
                        }
                    }
                }
            }

            // Rounds 1 to 3 win on reaching the finish. Round 4 wins once the player's X reaches
            // the map's last column. Round 5's winFlag comes from the finished kind's hold
            // instead.
            if (GameScreen.screenState == 4) {
                switch (GameScreen.gameMode) {
                    case 1:
                    case 2:
                    case 3:
                        if (finishReached) {
                            GameScreen.winFlag = true;
                        }
                        break;
                    case 4:
                        if (spriteTable[playerSlot][fieldPosX] >= Metrics.cellWidth * (levelWidthTiles - 1)) {
                            GameScreen.winFlag = true;
                        }
                        break;
                }
                // Only rounds 1 to 3 show the place indicator, and only before the finish and
                // after the player passes column 4 (rounds 1 and 2) or column 6 (round 3).
                if (!finishReached) {
                    if (GameScreen.gameMode==1 || GameScreen.gameMode==2) {
                    if (spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth > 4) {
                        drawIndicator(g);
                    }}
                    if (GameScreen.gameMode==3) {
                    if (spriteTable[playerSlot][fieldPosX] / Metrics.cellWidth > 6) {
                        drawIndicator(g);
                        
                        }
                    }
                }
                // Drawn after the world and the sprites so the panel stays on top in state 4.
                drawStatusPanel(g);
            }

        }

        if (GameScreen.screenState == 5) {

            // Bounces the medal by half a cell every six paints.
            if (++blinkCounter > 5) {
                blinkState = !blinkState;
                blinkCounter = 0;
            }

            int yOffset = blinkState ? (Metrics.cellHeight >> 1) : 0;

            // The medal's screen position depends on the place frame. Any other indicatorFrame
            // value draws no medal, only the panel.
            if (indicatorFrame == GameConstants.PLACE_FIRST) {
                drawSmallSprite(g, Metrics.cellWidth * 5, Metrics.cellHeight * 3 + yOffset, GameConstants.FRAME_MEDAL);
            } else if (indicatorFrame == GameConstants.PLACE_SECOND) {
                drawSmallSprite(g, Metrics.cellWidth * 7, (Metrics.cellHeight << 2) + yOffset, GameConstants.FRAME_MEDAL);
            } else if (indicatorFrame == GameConstants.PLACE_THIRD) {
                drawSmallSprite(g, Metrics.cellWidth * 3, Metrics.cellHeight * 5 + yOffset, GameConstants.FRAME_MEDAL);
            }

            drawStatusPanel(g);

        }
    }
    // ----------------------------------------------------------------------
    // Adds score, less a time penalty, for the player's sprite
    // ----------------------------------------------------------------------
    private static void awardSpeedScore(int i) {

        // Only the player (variant 0) scores, only in a medal event and only before the finish.
        // Each call adds 100 minus a time penalty: timerSeconds in round 3, and 8 times
        // timerSeconds otherwise. Example: at 5 seconds in round 1 a call adds 100 - 40 = 60. At
        // 20 seconds it takes away 60, and the result is clamped at 0.
        if (GameScreen.medalEvent) {
            if (!finishReached) {
                if (spriteTable[i][fieldVariant] == zeroConst) {

                    // Base reward
                    GameScreen.currentScore += 100;

                    if (GameScreen.gameMode == 3) {
                        GameScreen.currentScore -= GameScreen.timerSeconds;
                    } else {
                        GameScreen.currentScore -= (GameScreen.timerSeconds << 3);
                    }

                    // Clamp negative score to ZERO
                    if (GameScreen.currentScore < 0) {
                        GameScreen.currentScore = 0;
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------------------
    // Adds score, less a time penalty, while the player is in the air
    // ----------------------------------------------------------------------
    private static void awardAirScore(int i) {
        // Called on each airborne tick in rounds 4 and 5. Unlike awardSpeedScore it does not check
        // finishReached, and the penalty is always 8 times timerSeconds.
        if (GameScreen.medalEvent) {
            if (spriteTable[i][fieldVariant] == zeroConst) {

                // Award points
                GameScreen.currentScore += 100;

                // Apply time penalty
                GameScreen.currentScore -= (GameScreen.timerSeconds << 3);

                // Never allow negative score
                if (GameScreen.currentScore < 0) {
                    GameScreen.currentScore = 0;
                }
            }
        }
    }
    // ----------------------------------------------------------------------
    // Keeps camera locked to player and clamps to level bounds
    // ----------------------------------------------------------------------
    private static void updateCamera() {
        // Keeps the player's left edge at half the screen width minus one cell from the left of
        // the view. If the screen were 176 wide with 16-pixel cells, cameraX would be the player's
        // X minus 72.
        cameraX = spriteTable[playerSlot][fieldPosX] - ((Metrics.screenWidthBase >> 1) - Metrics.cellWidthCopy);

        if (cameraX < zeroConst) {
            cameraX = zeroConst;
            pixelOffsetX = zeroConst;
        }
        // Right-hand clamp. The level must be at least one screen plus two cells wide, or this
        // clamp makes cameraX negative. With a 1600-pixel level, a 176 screen and a 16 cell, the
        // maximum is 1600 - 176 - 32 = 1392.
        if (cameraX > levelWidthPixels - Metrics.screenWidthBase - (Metrics.cellWidth << 1)) {
            cameraX = levelWidthPixels - Metrics.screenWidthBase - (Metrics.cellWidth << 1);
            pixelOffsetX = zeroConst;
        }
        tileOffsetX = 0;

        // Map column of the view's left edge, using integer division by cellWidthCopy.
        tileCol = cameraX / Metrics.cellWidthCopy;
        tileRow = 0 / Metrics.cellHeightCopy;


        // Remainder of cameraX inside its cell. Example: with a cameraX of 1000 and 16-pixel
        // cells, tileCol is 62 and pixelOffsetX is 8.
        pixelOffsetX = cameraX - (cameraX / Metrics.cellWidthCopy) * Metrics.cellWidthCopy;
        pixelOffsetY = 0 - (0 / Metrics.cellHeightCopy) * Metrics.cellHeightCopy;
        // Load a 12x6 map into TILE_WINDOW (apply camera offset)
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 12; c++) {
                // Copies rows 0 to 5 and columns tileCol to tileCol plus 11, storing each map
                // value minus 1. levelTiles must hold at least 6 rows of levelWidthTiles entries,
                // and tileCol plus 11 must stay inside the row, or the read spills into the next
                // row or past the array.
                GameConstants.TILE_WINDOW[(r * 12) + c] = levelTiles[((tileRow + r) * levelWidthTiles) + (tileCol + c)] - 1;
            }
        }

    }
    // ----------------------------------------------------------------------
    // Sprite engine: spawn / clear / draw
    // ----------------------------------------------------------------------
    private static void spawnSprite(int layer, int kind,
            int screenFlag, int posX, int posY,
            int speedX, int speedY,
            int frameLimit, int extraB, int variant) {
        // Takes the first free row among rows 0 to 38. If every row is in use, the spawn is
        // silently dropped. Frame, frame index and timer are not set here, so they rely on the
        // zeroes left by clearSprite.
        for (int i = 0; i < maxSprites - 1; i++) {
            if (spriteTable[i][fieldKind] == kindNone) {

                // Stores the row's own index so the row can later clear itself, as the indicator
                // case does.
                spriteTable[i][0] = i;
                spriteTable[i][fieldLayer] = layer;
                spriteTable[i][fieldKind] = kind;
                spriteTable[i][fieldScreenFlag] = screenFlag;

                spriteTable[i][fieldPosX] = posX;
                spriteTable[i][fieldPosY] = posY;
                spriteTable[i][fieldSpeedX] = zeroConst;
                spriteTable[i][fieldSpeedY] = zeroConst;

                spriteTable[i][fieldFrameLimit] = frameLimit;
                spriteTable[i][fieldSpawnTime] = zeroConst;

                spriteTable[i][fieldVariant] = variant;

                return;
            }
        }
    }
    /**
     * Zeroes all 16 fields of the row. A kind of 0 makes it free for the next spawnSprite and
     * hides it from the draw loop.
     */
    private static void clearSprite(int i) {
        spriteTable[i][0] = 0;
        spriteTable[i][fieldLayer] = 0;
        spriteTable[i][fieldKind] = 0;
        spriteTable[i][fieldScreenFlag] = 0;

        spriteTable[i][fieldPosX] = 0;
        spriteTable[i][fieldPosY] = 0;
        spriteTable[i][fieldSpeedX] = 0;
        spriteTable[i][fieldSpeedY] = 0;

        spriteTable[i][fieldExtraA] = 0;
        spriteTable[i][fieldFrame] = 0;
        spriteTable[i][fieldFrameIndex] = 0;
        spriteTable[i][fieldFrameLimit] = 0;
        spriteTable[i][fieldFrameTimer] = 0;

        spriteTable[i][fieldExtraB] = 0;
        spriteTable[i][fieldSpawnTime] = 0;
        spriteTable[i][fieldVariant] = 0;
    }
    // ----------------------------------------------------------------------
    // Background items: crowd band and advert strip
    // ----------------------------------------------------------------------
    private static void drawCrowd(Graphics g, int offsetX, int offsetY) {
        // Crowd always uses first frame row (no animation).
        g.setClip(offsetX, 0, Metrics.screenWidthBase, Metrics.cellHeight << 2);

        // Clipped to a strip one screen wide and four cells tall at the top of the screen. The
        // zero-multiplied terms leave the image at offsetX, 0.
        if (crowdImage != null) {
            g.drawImage(crowdImage, offsetX - 0 * Metrics.doubleCellWidth,
                    0 - 0 * Metrics.tripleCellHeight,
                    Graphics.TOP | Graphics.LEFT);
            
        }}


    /**
     * Clipped to one cell of height at offsetY, so only the strip's top row of the image shows.
     */
    private static void drawAdvertStrip(Graphics g, int offsetX, int offsetY) {
        g.setClip(offsetX, offsetY, Metrics.screenWidthBase, Metrics.cellHeightCopy);

        if (advertStripImage != null) {
            g.drawImage(advertStripImage, offsetX - 0 * Metrics.doubleCellWidth,
                    offsetY - 0 * Metrics.tripleCellHeight,
                    Graphics.TOP | Graphics.LEFT);
           
        }
    }
    // ----------------------------------------------------------------------
    // Sprite sheet helper - small sprites (8 frames per row)
    // ----------------------------------------------------------------------
    private static void drawSmallSprite(Graphics g, int x, int y, int frameIndex) {
        // Example: frame 13 is row 1, column 5, so the sheet is drawn 5 cell widths left and 1
        // cell height up, inside a one-cell clip at x, y.
        int spriteRow = frameIndex >> 3;                    // frameIndex / 8
        int spriteCol = frameIndex - (spriteRow << 3);      // frameIndex % 8

        g.setClip(x, y, Metrics.cellWidthCopy, Metrics.cellHeightCopy);

        if (smallSpriteImage != null) {
            g.drawImage(smallSpriteImage, x - spriteCol * Metrics.cellWidthCopy,
                    y - spriteRow * Metrics.cellHeightCopy,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    // Large sprite sheet - 4 frames per row
    private static void drawLargeSprite(Graphics g, int x, int y, int frameIndex) {
        // Example: frame 6 is row 1, column 2, so the sheet is shifted left by two double widths
        // and up by one triple height, inside a 2 by 3 cell clip.
        int spriteRow = frameIndex >> 2;                    // frameIndex / 4
        int spriteCol = frameIndex - (spriteRow << 2);      // frameIndex % 4

        g.setClip(x, y, Metrics.doubleCellWidth, Metrics.tripleCellHeight);

        if (largeSpriteImage != null) {
            g.drawImage(largeSpriteImage, x - spriteCol * Metrics.doubleCellWidth,
                    y - spriteRow * Metrics.tripleCellHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
    private static int randomInt(int range) {
        // Shifting left and then right without sign extension clears the sign bit, giving a value
        // from 0 up to 2^31 - 1. The modulo then gives 0 to range - 1. For example, -5 becomes
        // 2147483643. The range must be positive, because a range of 0 throws ArithmeticException.
        return ((random.nextInt() << 1) >>> 1) % range;
    }
    /**
     * Ranks the player against the rows with variant 1 and 2, drawing a large-sheet place frame
     * near the top of the screen and setting eventActive for first or second place. When no rival
     * row exists both rival positions stay 0.
     */
    private static void drawIndicator(Graphics g) {
        // 1. Reset default arrow
        indicatorFrame = GameConstants.PLACE_FIRST;

        int e1x = 0, e2x = 0;
        int e1Kind = 0, e2Kind = 0;
        int pX = spriteTable[playerSlot][fieldPosX];

        // Before the turn a larger X means further along the course. If several rows share a
        // variant, the last one scanned is the one used.
        if (!turnReached) {
        // Check positions of rivals
            for (int i = 0; i < maxSprites - 1; i++) {
                if (spriteTable[i][fieldVariant] == 1) {
                    e1x = spriteTable[i][fieldPosX];
                    e1Kind = spriteTable[i][fieldKind];
                } else if (spriteTable[i][fieldVariant] == 2) {
                    e2x = spriteTable[i][fieldPosX];
                    e2Kind = spriteTable[i][fieldKind];
                }
            }

            // Before the turn, being ahead of both rivals gives PLACE_FIRST. After it, in the else
            // branch, the swim goes back the other way, so being behind both rivals counts as
            // leading. Equal positions match no branch and keep PLACE_FIRST.
            if (pX > e1x && pX > e2x) {
                indicatorFrame = GameConstants.PLACE_FIRST;
                GameScreen.eventActive = true;
            } else if ((pX > e1x && pX < e2x) || (pX > e2x && pX < e1x)) {
                indicatorFrame = GameConstants.PLACE_SECOND;
                GameScreen.eventActive = true;
            } else if (pX < e1x && pX < e2x) {
                indicatorFrame = GameConstants.PLACE_THIRD;
                GameScreen.eventActive = false;
            }
            // In round 3, a rival that has already turned while the player has not puts the player
            // third, whatever their X positions.
            if (GameScreen.gameMode == 3) {

                if (e1Kind == kindSwimmerTurned || e2Kind == kindSwimmerTurned) {

                    indicatorFrame = GameConstants.PLACE_THIRD;
                    GameScreen.eventActive = false;

                }
            }
        } else {
            // After the turn the order is reversed: the smallest X is in front.
            for (int i = 0; i < maxSprites - 1; i++) {
                if (spriteTable[i][fieldVariant] == 1) {
                    e1x = spriteTable[i][fieldPosX];
                } else if (spriteTable[i][fieldVariant] == 2) {
                    e2x = spriteTable[i][fieldPosX];
                }
            }

            if (pX < e1x && pX < e2x) {
                indicatorFrame = GameConstants.PLACE_FIRST;
                GameScreen.eventActive = true;
            } else if ((pX > e1x && pX < e2x) || (pX > e2x && pX < e1x)) {
                indicatorFrame = GameConstants.PLACE_SECOND;
                GameScreen.eventActive = true;
            } else if (pX > e1x && pX > e2x) {
                indicatorFrame = GameConstants.PLACE_THIRD;
                GameScreen.eventActive = false;
            }

        }
        // More than 3 target hits override the position ranking with third place and clear
        // eventActive.
        if (hitCount > 3) {

            GameScreen.eventActive = false;
            indicatorFrame = GameConstants.PLACE_THIRD;

        }
        
        // 3. Draw it
        drawLargeSprite(g, Metrics.cellWidthCopy << 3, 0, indicatorFrame);
    }
    private static void drawStatusPanel(Graphics g) {
        // Drawn only when the screen is taller than screenWidthBase. It fills the area below the
        // square play area, from y = screenWidthBase down for screenRemainder pixels.
        if (Metrics.screenHeight>Metrics.screenWidthBase && statusPanelImage != null) {
            g.setClip(0, Metrics.screenWidthBase,
                    Metrics.screenWidthBase, Metrics.screenRemainder);

            g.drawImage(statusPanelImage, 0, Metrics.screenWidthBase,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
    /**
     * Start index of each 12-wide row in TILE_WINDOW, that is the row number times 12. The tile
     * loop uses only the first six entries.
     */
    private static int[] rowStartIndices = {
    0,   // row 0 starts at index 0
    12,  // row 1 starts at index 12
    24,  // row 2
    36,  // row 3
    48,  // row 4
    60,  // row 5
    72,  // row 6
    84,  // row 7
    96,  // row 8
    108, // row 9
    120, // row 10
    132  // row 11
};
}
