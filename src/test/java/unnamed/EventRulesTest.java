/*
 * Plays the race events through key presses and the controller link while the game's own loop
 * runs, and checks the start, running, jumping, clock, scoring, sprite animation and camera rules
 * by reading the static state of LevelScene and GameScreen. Nearly every test calls start to
 * return to the event menu, pick a mode and wait for GET SET, then go to shorten the countdown.
 * The player is an int array in LevelScene.spriteTable, read through the field-index constants.
 * Writes to game state are made while holding the current GameScreen's monitor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** The events' rules (jobs 6 and 7), played on the game's own race loop. */
public class EventRulesTest {
    // Sprite fields (constants here: LevelScene must load after Metrics, in the game)
    private static final int KIND = 2, X = 4, Y = 5, SX = 6, SY = 7, FRAME = 9, VARIANT = 15;

    @BeforeClass
    public static void launch() throws Exception {
        // No extra attributes: no controller is stored, so the controller menu comes first.
        Phone.start("");
        Phone.toTitle(); // Metrics is loaded from here on
    }

    @Test
    public void raceStartsAtGoRunsOnAlternateKeysJumpsFromTheGround() throws Exception {
        start(2);
        assertFalse(LevelScene.raceStarted);
        Phone.press('4'); // GET SET: no running yet
        // If '4' had been taken as a run step, the player would now face left.
        flush();
        assertFalse("no running during GET SET", GameScreen.facingLeft);
        Phone.waitFor("GO", () -> LevelScene.raceStarted);
        assertEquals("the clock starts at GO", 0, GameScreen.timerSeconds);
        // Once started, the clock must reach one second within three seconds.
        Phone.waitFor("the clock", () -> GameScreen.timerSeconds >= 1, 3000L);

        // Alternating keys must move the player more than 10 pixels; the same key repeated moves
        // at most 2.
        assertTrue("alternating runs", run('4', '6', '4', '6') > 10);
        assertTrue("one key repeated", run('4', '4', '4', '4') <= 2);

        Phone.press('5');
        Phone.press('5'); // already rising
        flush();
        // The ground is at y 132, so one jump peaks 40 pixels up; the second press, made while
        // still rising, must not add height.
        assertEquals("one jump", 92, landing());
        Phone.press('5');
        // The apex is where the vertical speed is 0 above ground level.
        Phone.waitFor("the top of the jump", () -> player()[SY] == 0 && player()[Y] < 132);
        Phone.press('5'); // in the air, with no vertical speed
        flush();
        // The same peak of 92 shows the press at the apex started no new jump.
        assertEquals("no jump in the air", 92, landing());
    }

    @Test
    public void controllerLeftAndRightRunTheDashAndSwim() throws Exception {
        // The MIDlet's private dispatcher is used to inject controller data directly.
        Dispatcher link = (Dispatcher) Phone.field(project.pMIDlet.class, Phone.midlet, "dispatcher");
        // Runs modes 1 and 3, the dash and the pool race.
        for (int mode = 1; mode <= 3; mode += 2) {
            start(mode);
            go();
            int x = player()[X];
            // Data codes 3 and 4, alternated, act as left and right steps.
            link.fireData(3);
            link.fireData(4);
            link.fireData(3);
            link.fireData(4);
            Phone.waitFor("the player to stop", () -> player()[SX] == 0);
            assertTrue("mode " + mode, player()[X] > x);
        }
    }

    @Test
    public void timeOutAtNinetySecondsFailsTheRace() throws Exception {
        start(1);
        go();
        synchronized (screen()) {
            // One second before the 90-second limit, so the time-out comes almost at once.
            GameScreen.timerSeconds = 89;
        }
        Phone.waitFor("the time-out", () -> LevelScene.finishReached && LevelScene.stopped);
        Phone.waitFor("failed to qualify", () -> GameScreen.roundOver);
        // After a further 400 ms the clock must still read 90, showing it stopped.
        Thread.sleep(400L);
        assertEquals("the clock stops", 90, GameScreen.timerSeconds);
        assertFalse(GameScreen.goodGoing);
    }

    @Test
    public void qualifyingLeadsToMedalEventWinnersAndNextEvent() throws Exception {
        start(1);
        go();
        toFinish();
        Phone.waitFor("GOOD GOING", () -> GameScreen.goodGoing);
        long t = System.currentTimeMillis();
        assertTrue("ahead of the rivals", GameScreen.eventActive);
        Phone.waitFor("the medal event", () -> GameScreen.medalEvent);
        // A lower bound only: more than 4 seconds between GOOD GOING and the medal event.
        assertTrue("about 60 ticks", System.currentTimeMillis() - t > 4000L);
        synchronized (screen()) {
            // State 4 is the in-play screen, and finishReached has been reset for the new round.
            assertEquals(4, GameScreen.screenState);
            assertFalse("a new round", LevelScene.finishReached);
        }
        go();
        toFinish();
        Phone.waitFor("the winners screen", () -> GameScreen.screenState == 5);
        t = System.currentTimeMillis();
        Phone.waitFor("the event menu", () -> GameScreen.screenState == 3);
        assertTrue("about 120 ticks", System.currentTimeMillis() - t > 8000L);
        // After the winners screen the menu moves on to mode 2.
        assertEquals("the next event", 2, GameScreen.gameMode);
        assertFalse(GameScreen.medalEvent);
    }

    @Test
    public void medalEventScoresRunningLessTimeAndHurdleHits() throws Exception {
        start(2);
        go();
        int[] p = player();
        Object lock = screen();
        synchronized (lock) {
            GameScreen.medalEvent = true;
            GameScreen.currentScore = 1000;
            GameScreen.timerSeconds = 5;
            // 2113 is above 2048, and one tick of slowing brings it below, so exactly one fast
            // tick is scored.
            p[SX] = 2048 + 64 + 1; // fast for one tick
        }
        Phone.waitFor("one fast tick", () -> p[SX] < 2048);
        // That tick adds 100 and takes off timerSeconds shifted left by 3: 1000 + 100 - 40 = 1060.
        assertEquals(1000 + 100 - (5 << 3), GameScreen.currentScore);
        synchronized (lock) {
            GameScreen.currentScore = 30;
            GameScreen.timerSeconds = 20;
            p[SX] = 2048 + 64 + 1;
        }
        Phone.waitFor("one fast tick", () -> p[SX] < 2048);
        // 30 + 100 - 160 = -30, which must clamp to 0.
        assertEquals("clamped", 0, GameScreen.currentScore);

        synchronized (lock) {
            GameScreen.currentScore = 1000;
            p[SX] = 0;
            // 210 pixels is 10 short of column 10 at 22 pixels per column.
            p[X] = 10 * 22 - 10; // on the first hurdle
        }
        Phone.waitFor("the hit", () -> GameScreen.currentScore != 1000);
        Thread.sleep(300L);
        // After 300 ms more the score is still 1000 - 250, so the hurdle deducts only once.
        assertEquals("once per hurdle", 750, GameScreen.currentScore);
        synchronized (lock) {
            GameScreen.currentScore = 100;
            p[X] = 19 * 22 - 10; // on the second
        }
        Phone.waitFor("the hit", () -> GameScreen.currentScore != 100);
        // 100 - 250 = -150, clamped to 0.
        assertEquals("clamped", 0, GameScreen.currentScore);
    }

    @Test
    public void jumpsQualifyByLandingColumnAndFailWhenTooLowOrSlow() throws Exception {
        // Long jump from x 620 with no forward speed; landing on column 28 is too short, and the
        // score of 500 set in jump must drop to 0.
        jump(4, 28 * 22 + 4, 109, 1024, 0); // lands on column 28
        Phone.waitFor("failed event", () -> GameScreen.eventFailed && LevelScene.stopped);
        assertEquals("score zeroed", 0, GameScreen.currentScore);
        assertFalse(GameScreen.goodGoing);

        // x 708 lands on column 32, which qualifies.
        jump(4, 32 * 22 + 4, 109, 1024, 0); // on column 32
        Phone.waitFor("GOOD GOING", () -> GameScreen.goodGoing);
        assertFalse(GameScreen.eventFailed);

        // Over the bar for one tick: 1855 less friction and drag is 1535, just too slow
        jump(5, 26 * 22 + 2, 104, 512, 1855);
        Phone.waitFor("the level ended", () -> LevelScene.levelEnded);
        assertEquals("score zeroed", 0, GameScreen.currentScore);
        Phone.waitFor("failed event", () -> GameScreen.eventFailed && LevelScene.stopped);
        Thread.sleep(300L);
        // After 300 ms GOOD GOING must still be absent, even though the player went over the bar.
        assertFalse("no GOOD GOING once the level ended", GameScreen.goodGoing);
    }

    @Test
    public void runnersLoopTheirFramesAndTheStarterHoldsHisLast() throws Exception {
        start(1);
        go();
        int[] rival = null, starter = null;
        for (int[] s : LevelScene.spriteTable) {
            // A rival runner is kind 2 with variant 1; the starter is kind 18 or 19.
            if (s[KIND] == 2 && s[VARIANT] == 1) {
                rival = s;
            } else if (s[KIND] == 18 || s[KIND] == 19) {
                starter = s;
            }
        }
        // Effectively final copies for the lambdas.
        int[] r = rival, st = starter;
        StringBuilder frames = new StringBuilder(" ");
        Phone.waitFor("a runner's frames to wrap", () -> {
            String f = r[FRAME] + " ";
            assertTrue("runner frame " + f, r[FRAME] >= 12 && r[FRAME] <= 15);
            // Records each new frame once, so a wrap shows up as " 15 12 ".
            if (!frames.toString().endsWith(" " + f)) {
                frames.append(f);
            }
            return frames.indexOf(" 15 12 ") >= 0;
        }, 5000L);
        Phone.waitFor("the starter's last frame", () -> st[FRAME] == 3, 2000L);
        // For 800 ms the starter must stay on frame 3 instead of looping.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(80L);
            assertEquals("held", 3, st[FRAME]);
        }
    }

    @Test
    public void cameraClampsToTheLevelAndFillsTheTileWindow() throws Exception {
        start(3); // pool racing: 59 columns
        go();
        synchronized (screen()) {
            assertEquals(0, LevelScene.cameraX);
            assertWindow(0);
            // 1276 pixels puts the player on the last column.
            player()[X] = 58 * 22;
        }
        Phone.waitFor("the camera to move", () -> LevelScene.cameraX != 0);
        synchronized (screen()) {
            // The camera stops at 1298 - 240 - 44 = 1014.
            assertEquals(59 * 22 - 240 - 44, LevelScene.cameraX);
            int end = LevelScene.cameraX;
            // 1014 / 22 = 46, so the window covers columns 46 to 57.
            assertWindow(end / 22);
        }
    }

    /**
     * The 6 by 12 tile window must equal the level tiles minus 1; the row stride is 59 because the
     * pool level is 59 columns wide.
     */
    private static void assertWindow(int col) {
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 12; c++) {
                assertEquals("row " + r + " column " + (col + c), LevelData.levelTilesAlt[r * 59 + col + c] - 1,
                        GameConstants.TILE_WINDOW[r * 12 + c]);
            }
        }
    }

    /** A jump event after GO, with the player put in the air at x, y with the speeds given. */
    private static void jump(int mode, int x, int y, int speedY, int speedX) throws Exception {
        start(mode);
        go();
        int[] p = player();
        synchronized (screen()) {
            // A non-zero score, so that zeroing on failure can be seen.
            GameScreen.currentScore = 500;
            p[X] = x;
            p[Y] = y;
            p[SY] = speedY;
            p[SX] = speedX;
        }
    }

    /** Puts the player just before the finish column, 96, with speed. */
    private static void toFinish() {
        synchronized (screen()) {
            // 2110 is 2 pixels short of column 96, and a speed of 1024 carries the player over.
            player()[X] = 96 * 22 - 2;
            player()[SX] = 1024;
        }
    }

    /** The distance the player runs on the keys, once stopped again. */
    private static int run(char... keys) throws Exception {
        int x = player()[X];
        for (char k : keys) {
            Phone.press(k);
        }
        flush();
        Phone.waitFor("the player to stop", () -> player()[SX] == 0);
        return player()[X] - x;
    }

    /** The highest point (lowest y) of the jump in progress, once landed. */
    private static int landing() throws Exception {
        // 999 starts below any y, so the minimum tracks the highest point; landing means y 132
        // with no vertical speed.
        int[] top = {999};
        Phone.waitFor("the landing", () -> {
            top[0] = Math.min(top[0], player()[Y]);
            return player()[Y] == 132 && player()[SY] == 0;
        });
        return top[0];
    }

    /** The event menu, then the event started: GET SET. */
    private static void start(int mode) throws Exception {
        Phone.waitFor("the event menu", () -> {
            int state = GameScreen.screenState;
            if (state == 3) {
                return true;
            }
            // The winners screen (state 5) and the title's transition move on by themselves, so no
            // key is pressed there; in play (state 4), SOFT_RIGHT leaves.
            if (state != 5 && !(state == 0 && GameScreen.transitioning)) {
                Phone.press(state == 4 ? Phone.SOFT_RIGHT : Phone.FIRE);
            }
            // The pause lets each key take effect before the state is read again.
            Thread.sleep(200L);
            return false;
        });
        // Sets the event directly instead of moving the cursor; FIRE then starts it.
        GameScreen.gameMode = mode;
        Phone.press(Phone.FIRE);
        Phone.waitFor("GET SET", () -> GameScreen.screenState == 4 && LevelScene.paused);
    }

    /** Cuts GET SET short and waits for GO. */
    private static void go() throws Exception {
        synchronized (screen()) {
            // GET SET lasts while the countdown is above 10, so 11 brings it close to its end.
            GameScreen.countdown = 11;
        }
        Phone.waitFor("GO", () -> LevelScene.raceStarted);
    }

    /** Returns once the keys pressed so far have been handled. */
    private static void flush() throws Exception {
        // '#' flips fpsVisible, and that flip is taken as the sign that the earlier keys were
        // handled. Each call leaves the FPS display toggled.
        Field f = GameScreen.class.getDeclaredField("fpsVisible");
        f.setAccessible(true);
        boolean before = f.getBoolean(null);
        Phone.press('#');
        Phone.waitFor("the keys handled", () -> f.getBoolean(null) != before, 5000L);
    }

    private static int[] player() {
        return LevelScene.spriteTable[LevelScene.playerSlot];
    }

    private static GameScreen screen() {
        return (GameScreen) Phone.current();
    }
}
