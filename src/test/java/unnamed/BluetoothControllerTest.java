package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import project.pMIDlet;

/**
 * Job 10 end to end on BlueCove's emulator stack: an EmuServer and the stand-in controller run as
 * processes of their own, and the game finds the controller by a device search, as a user does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothControllerTest {
    private static Process server;
    private static Process pad;
    private static Writer padIn;
    private static final Vector<String> padOut = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        // Binding port 0 makes the system pick a free port, which is then released for EmuServer
        // to listen on.
        ServerSocket free = new ServerSocket(0);
        String port = String.valueOf(free.getLocalPort());
        free.close();
        String java = System.getProperty("java.home") + "/bin/java";
        // Only the BlueCove entries of the test class path are kept, each after a separator. So cp
        // is empty or starts with one: substring(1) below drops it, and "target/classes" + cp
        // relies on it.
        String cp = "";
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.contains("bluecove")) {
                cp += File.pathSeparator + entry;
            }
        }
        // EmuServer's output goes to a log file instead of a pipe, so nothing has to drain it.
        server = new ProcessBuilder(java, "-Dbluecove.emulator.properties=stubs/bluecove.emulator.properties",
                "-cp", cp.substring(1), "com.intel.bluetooth.emu.EmuServer", "--port", port)
                .redirectErrorStream(true).redirectOutput(new File("target/emuserver.log")).start();
        // A plain socket connect succeeding shows that EmuServer is listening.
        Phone.waitFor("the emulator server", () -> {
            try {
                new Socket("localhost", Integer.parseInt(port)).close();
                return true;
            } catch (java.io.IOException notYet) {
                return false;
            }
        });
        String[] props = {"-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "-Dbluecove.emu.rmiRegistryPort=" + port};
        pad = new ProcessBuilder(java, props[0], props[1], props[2], "-cp", "target/classes" + cp,
                "standin.ControllerStandIn").redirectErrorStream(true).start();
        padIn = new OutputStreamWriter(pad.getOutputStream());
        Thread reader = new Thread(() -> {
            try {
                BufferedReader lines = new BufferedReader(new InputStreamReader(pad.getInputStream()));
                for (String line; (line = lines.readLine()) != null; ) {
                    padOut.add(line);
                }
            } catch (java.io.IOException end) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        padSays("Controller stand-in: device");
        for (String prop : props) {
            String[] pair = prop.substring(2).split("=");
            System.setProperty(pair[0], pair[1]);
        }
        Phone.start("");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (pad.isAlive()) {
            try {
                type("quit");
            } catch (java.io.IOException ended) {
                // The stand-in ended between the check and the write: its last test typed quit.
            }
        }
        pad.destroy();
        server.destroy();
        pad.waitFor();
        server.waitFor();
    }

    @Test
    public void backDuringSearchStopsIt() throws Exception {
        Phone.choose("Search for controllers");
        Phone.choose("Controller is on: search");
        Phone.waitFor("the search task", () -> Phone.current() instanceof MenuForm && "Searching for controllers..."
                .equals(MenuForm.getTextItem((MenuForm) Phone.current()).getText()));
        // Back during a search is expected to give a prompt, then the found list, whose own Back
        // returns to the controller menu.
        Phone.command("Back");
        prompt("Search stopped.");
        list("Controllers found");
        Phone.command("Back");
        list("Controller menu");
    }

    @Test
    public void searchConnectPlayAndLoseController() throws Exception {
        Phone.choose("Search for controllers");
        Phone.choose("Controller is on: search");
        list("Controllers found");
        Phone.choose("Game Controller");
        prompt("Connected to Game Controller.");
        padSays("Client connected");
        Phone.waitFor("the title screen", () -> Phone.current() instanceof GameScreen
                && GameScreen.screenState == 0 && !GameScreen.transitioning);
        Object game = Phone.field(pMIDlet.class, Phone.midlet, "game");
        type("press 2");
        Phone.waitFor("the cursor down", () -> Phone.field(GameScreen.class, game, "menuCursor").equals(1), 5000L);
        type("stick 0 0 -128");
        Phone.waitFor("the cursor up", () -> Phone.field(GameScreen.class, game, "menuCursor").equals(0), 5000L);
        type("press 5");
        Phone.waitFor("the event menu", () -> GameScreen.screenState == 3, 5000L);
        type("quit");
        Phone.waitFor("the reconnect task", () -> Phone.current() instanceof MenuForm && "Controller lost. Reconnecting..."
                .equals(MenuForm.getTextItem((MenuForm) Phone.current()).getText()));
        assertTrue(GameScreen.paused);
        assertTrue((Boolean) Phone.field(GameScreen.class, null, "controllerLost"));
    }

    private static void type(String line) throws Exception {
        padIn.write(line + "\n");
        padIn.flush();
    }

    /**
     * Scans a copy of padOut because the reader thread keeps adding lines. Any line received so
     * far that has this start counts.
     */
    private static void padSays(String start) throws Exception {
        Phone.waitFor("the stand-in to print " + start, () -> {
            for (String line : padOut.toArray(new String[0])) {
                if (line.startsWith(start)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void list(String title) throws Exception {
        Phone.waitFor("the list " + title, () -> Phone.current() instanceof List
                && title.equals(Phone.current().getTitle()));
    }

    /**
     * A prompt is a ResultForm whose first item is a StringItem holding the message.
     */
    private static void prompt(String message) throws Exception {
        Phone.waitFor("the prompt " + message, () -> Phone.current() instanceof ResultForm
                && message.equals(((StringItem) ((ResultForm) Phone.current()).get(0)).getText()));
        assertEquals("Game controller", Phone.current().getTitle());
    }
}
