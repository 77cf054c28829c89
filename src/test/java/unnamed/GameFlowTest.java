/*
 * Plays the title, help, about, event-menu and in-play screens with keys and the controller link,
 * starting from a launch with no stored controller, and checks each screen's result through
 * GameScreen's static state and private fields. title() brings any screen back to the title with
 * the cursor on New Game, so no test depends on where another left off. awaitState and await poll
 * state until a 5-second limit. As used here, state -1 is the publisher logo, 0 the title, 1 help,
 * 2 about, 3 the event menu and 4 play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;

import project.pMIDlet;

/** The jobs of the game's screens, played through the keys and the controller link. */
public class GameFlowTest {
    /**
     * Captured at launch, since the logo is not shown again.
     */
    private static boolean logoShown;

    @BeforeClass
    public static void launch() throws Exception {
        Phone.start("");
        // No controller stored: the controller menu comes first.
        Phone.choose("Play");
        Phone.waitFor("the publisher logo", new Phone.Condition() {
            public boolean holds() {
                return GameScreen.screenState == -1 && !GameScreen.transitioning;
            }
        });
        // A background image during the logo state means the logo was drawn.
        logoShown = LevelScene.backgroundImage != null;
        title();
    }

    @Test
    public void launchShowsLogoThenTitleWithMusic() throws Exception {
        assertTrue("publisher logo", logoShown);
        title();
        assertTrue(Phone.current() instanceof GameScreen);
        assertNotNull(GameScreen.volumeControl);
        // The private player field must be playing the title music.
        assertEquals(Player.STARTED, ((Player) Phone.field(GameScreen.class, Phone.current(), "player")).getState());
    }

    @Test
    public void menuKeysMoveClampedAndSelect() throws Exception {
        title();
        // The cursor clamps at the top, so one DOWN reaches Help.
        Phone.press(Phone.UP); // already at the top
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        awaitState(1); // Help
        title();
        for (int i = 0; i < 5; i++) {
            Phone.press('8'); // stops at Quit
        }
        // After clamping at Quit, '2' moves up one to About, and '5' selects.
        Phone.press('2');
        Phone.press('5');
        awaitState(2); // About
    }

    @Test
    public void controllerButtonsAndJoystickDriveTheMenu() throws Exception {
        title();
        Dispatcher link = (Dispatcher) Phone.field(pMIDlet.class, Phone.midlet, "dispatcher");
        // Data codes 1, 2 and 5 are up, down and select; two downs from the top reach About.
        link.fireData(1); // up, already at the top
        link.fireData(2);
        link.fireData(2);
        link.fireData(5);
        awaitState(2); // About
        link.fireData(5);
        awaitState(0);
        title();
        // A third argument of 127 moves the cursor down and -128 moves it up: down, down, up lands
        // on Help.
        link.fireSprite(0, 0, 127, -128, 127, -128, 127); // stick down
        link.fireSprite(0, 0, 127, -128, 127, -128, 127);
        link.fireSprite(0, 0, -128, -128, 127, -128, 127); // stick up
        link.fireData(5);
        awaitState(1); // Help
    }

    @Test
    public void helpOpensAndFireReturnsToTitle() throws Exception {
        title();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        awaitState(1);
        // The key handler sets the state before it loads the image: wait for the image.
        Image help = newImage(null);
        Phone.press(Phone.FIRE);
        awaitState(0);
        // Must be a different image object from the help image.
        newImage(help); // the title image replaces it
    }

    private static Image newImage(final Image old) throws Exception {
        final Image[] now = new Image[1];
        Phone.waitFor("a new background image", new Phone.Condition() {
            public boolean holds() {
                now[0] = LevelScene.backgroundImage;
                return now[0] != null && now[0] != old;
            }
        }, 5000L);
        return now[0];
    }

    @Test
    public void aboutIndicatorsStepThenVanish() throws Exception {
        title();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        awaitState(2);
        final int[][] seen = new int[1][];
        Phone.waitFor("an indicator", new Phone.Condition() {
            public boolean holds() {
                for (int i = 0; i < LevelScene.playerSlot; i++) {
                    int[] s = LevelScene.spriteTable[i];
                    // The indicator is the first slot below the player slot with kind 21 and field
                    // 10 equal to 0.
                    if (s[2] == 21 && s[10] == 0) {
                        seen[0] = s;
                        return true;
                    }
                }
                return false;
            }
        });
        final int[] s = seen[0];
        // The slot counts as ended once its kind or position changes.
        final int x = s[4];
        final int y = s[5];
        final StringBuilder frames = new StringBuilder();
        // Its steps show frames 8, 9 and 10; END_REMOVE then frees the slot.
        Phone.waitFor("the indicator to end", new Phone.Condition() {
            public boolean holds() {
                int frame = s[9];
                if (s[2] != 21 || s[4] != x || s[5] != y) {
                    return true;
                }
                // Keeps only non-zero frames, each change once.
                if (frame != 0 && !frames.toString().endsWith(frame + " ")) {
                    frames.append(frame).append(' ');
                }
                return false;
            }
        }, 5000L);
        assertEquals("8 9 10 ", frames.toString());
        Phone.press(Phone.FIRE);
        awaitState(0);
    }

    @Test
    public void eventMenuPicksClampedEventStartsItOrQuits() throws Exception {
        title();
        Phone.press(Phone.FIRE); // New Game
        awaitState(3);
        // New Game starts on event 1.
        assertEquals(1, GameScreen.gameMode);
        Phone.press(Phone.UP); // already dashing
        Phone.press(Phone.DOWN);
        Phone.waitFor("hurdling", new Phone.Condition() {
            public boolean holds() {
                return GameScreen.gameMode == 2;
            }
        });
        // The cursor clamps at the quit entry; two UPs from there land on long jump, event 4.
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.DOWN); // stops at quit to menu
        }
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        awaitState(4);
        assertEquals("long jump", 4, GameScreen.gameMode);
        assertTrue("GET SET", LevelScene.paused && GameScreen.countdown > 10);
        // The first SOFT_RIGHT opens the pause overlay and the second leaves to the event menu.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        awaitState(3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Two DOWNs from long jump reach quit, and quitting resets the event to 1.
        Phone.press(Phone.FIRE); // quit to menu
        awaitState(0);
        assertEquals(1, GameScreen.gameMode);
    }

    @Test
    public void inPlaySoftKeysPauseAndLeaveStarAndPoundToggle() throws Exception {
        title();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        awaitState(4);
        GameScreen.volumeControl = null; // a player that offers no volume control
        Phone.press(Phone.SOFT_LEFT);
        await("pause", true, "paused");
        Thread.sleep(100L);
        // Sampled after the pause settles, then checked again 400 ms later.
        int countdown = GameScreen.countdown;
        Thread.sleep(400L);
        assertEquals("GET SET frozen", countdown, GameScreen.countdown);
        Phone.press(Phone.SOFT_LEFT);
        await("continue", false, "paused");
        Phone.press(Phone.SOFT_LEFT);
        await("pause", true, "paused");
        ((Dispatcher) Phone.field(pMIDlet.class, Phone.midlet, "dispatcher")).fireData(5);
        await("the controller's select continues", false, "paused");

        Phone.press('#');
        await("FPS shown", true, "fpsVisible");
        Phone.press('#');
        await("FPS hidden", false, "fpsVisible");

        // The host's VolumeControl does nothing: a recording one shows the levels set.
        final int[] level = {-1};
        // Records the levels that '*' sets: 0 when the music is turned off, above 0 when it is
        // turned on.
        GameScreen.volumeControl = new VolumeControl() {
            public int setLevel(int l) {
                level[0] = l;
                return l;
            }
            public int getLevel() {
                return level[0];
            }
            public void setMute(boolean mute) {
            }
            public boolean isMuted() {
                return false;
            }
        };
        Phone.press('*');
        await("music off", false, "musicOn");
        assertEquals(0, level[0]);
        Phone.press('*');
        await("music on", true, "musicOn");
        assertTrue(level[0] > 0);

        Phone.press(Phone.SOFT_RIGHT);
        // The overlay keeps state 4 with paused set; the second SOFT_RIGHT then clears paused on
        // the way to the event menu.
        await("the pause overlay", true, "roundOver");
        assertTrue(GameScreen.paused);
        assertEquals(4, GameScreen.screenState);
        Phone.press(Phone.SOFT_RIGHT);
        awaitState(3);
        assertFalse(GameScreen.paused);
    }

    /** From any screen to the title screen, cursor on New Game. */
    private static void title() throws Exception {
        Phone.waitFor("the title screen", new Phone.Condition() {
            public boolean holds() throws Exception {
                int state = GameScreen.screenState;
                if (state == 0) {
                    return !GameScreen.transitioning;
                }
                if (state == 3) {
                    // In the event menu, 6 is the quit-to-menu entry, so FIRE returns to the
                    // title.
                    GameScreen.gameMode = 6;
                }
                // In play, SOFT_RIGHT is pressed to leave; the pause between presses lets each one
                // land.
                Phone.press(state == 4 ? Phone.SOFT_RIGHT : Phone.FIRE);
                Thread.sleep(200L);
                return false;
            }
        });
        Field cursor = GameScreen.class.getDeclaredField("menuCursor");
        cursor.setAccessible(true);
        // Puts the private menu cursor back on New Game.
        cursor.setInt(Phone.current(), 0);
    }

    private static void awaitState(final int state) throws Exception {
        Phone.waitFor("screen " + state, new Phone.Condition() {
            public boolean holds() {
                return GameScreen.screenState == state && !GameScreen.transitioning;
            }
        }, 5000L);
    }

    private static void await(String what, final boolean value, final String flag) throws Exception {
        Phone.waitFor(what, new Phone.Condition() {
            public boolean holds() throws Exception {
                // Reads the static flag by reflection and compares the boxed value.
                return Phone.field(GameScreen.class, null, flag).equals(Boolean.valueOf(value));
            }
        }, 5000L);
    }
}
