package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import project.pMIDlet;

/**
 * Test helper: starts project.pMIDlet in MicroEmulator's headless host, as the phone starts it,
 * and plays its user. The host loads the game with the test's own class loader, so a test reads
 * the game's state directly. Each test class runs in a JVM of its own.
 */
public final class Phone {
    // The host's key codes
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    public static pMIDlet midlet;
    private static DisplayAccess display;

    public interface Condition {
        boolean holds() throws Exception;
    }

    private Phone() {
    }

    /**
     * Starts the MIDlet with the JAD's own attributes plus the given lines ("name: value\n").
     */
    public static void start(String jadLines) throws Exception {
        // Deleted when the JVM exits.
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        // The host keeps the record stores under the user's home: each test class gets a new one.
        File home = new File(jad.getPath() + ".home");
        home.mkdir();
        // Set before the host starts, so its record stores go under the new home.
        System.setProperty("user.home", home.getPath());
        Writer writer = new FileWriter(jad);
        // The game's JAD attributes come first; the test's lines follow and can add to them.
        writer.write("MIDlet-Name: Athletics\nMIDlet-Vendor: unnamed\nMIDlet-Version: 1.0.0\n"
                + "MIDlet-1: Athletics, , project.pMIDlet\n" + jadLines + "\n");
        writer.close();
        // The system class loader makes the game's statics the same ones the tests read and write.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", jad.getPath(), "project.pMIDlet"});
        waitFor("the MIDlet to start", new Condition() {
            public boolean holds() {
                // Both the MIDlet and a first screen must exist before the display can be used.
                return MIDletBridge.getCurrentMIDlet() instanceof pMIDlet && current() != null;
            }
        });
        midlet = (pMIDlet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static Displayable current() {
        // Looks up the current MIDlet each time, so it follows whichever MIDlet the host runs now.
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent();
    }

    /**
     * A key pressed and released, through the host's display.
     */
    public static void press(int keyCode) {
        // Press then release, so each call is one full key stroke.
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /**
     * Picks the entry of the current list that has the label.
     */
    public static void choose(final String label) throws Exception {
        waitFor("a list with \"" + label + "\"", new Condition() {
            public boolean holds() {
                return indexOf(label) >= 0;
            }
        });
        List list = (List) current();
        // Select the entry, then send the list's SELECT_COMMAND as an implicit list does.
        list.setSelectedIndex(indexOf(label), true);
        display.commandAction(List.SELECT_COMMAND, list);
    }

    private static int indexOf(String label) {
        if (!(current() instanceof List)) {
            return -1;
        }
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (label.equals(list.getString(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the current screen the command that has the label, as its soft key does.
     */
    public static void command(String label) throws Exception {
        Displayable screen = current();
        // Displayable gives no public getCommands, so reflection reads it.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (label.equals(command.getLabel())) {
                display.commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /**
     * A private field of the program, as the test needs to read it.
     */
    public static Object field(Class type, Object target, String name) throws Exception {
        // getDeclaredField only finds fields declared on type itself, so pass the declaring class;
        // target is null for static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        // The default time limit is 20 seconds.
        waitFor(what, condition, 20000L);
    }

    public static void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Checked before the deadline, so a condition that already holds returns at once. It runs
        // every 20 ms, so key presses inside a condition repeat each time.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20L);
        }
    }

    /**
     * From the controller menu, plays without a controller up to the title screen's menu.
     */
    public static void toTitle() throws Exception {
        choose("Play");
        waitFor("the title screen", new Condition() {
            public boolean holds() {
                return GameScreen.screenState == 0 && !GameScreen.transitioning;
            }
        });
    }
}
