/*
 * Sets up three loopback quick-connect targets before the phone starts. Pad accepts connections,
 * Dead has no listener so a connect to it is refused, and Slow has a full backlog so a connect to
 * it hangs. Each test starts and ends on the controller menu. The auto-connect test flips the
 * setting twice and leaves it as it found it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 11: the controller screens as a user drives them, from the controller menu back to it.
 * No Bluetooth stack is set, so a search finds nothing; the quick connects are local sockets.
 */
public class ControllerScreensTest {
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
    private static ServerSocket pad;
    private static ServerSocket slow;

    @BeforeClass
    public static void start() throws Exception {
        // A backlog of 5 on the loopback address, and accept waits up to 20 s.
        pad = new ServerSocket(0, 5, LOCAL);
        pad.setSoTimeout(20000);
        // Binding a socket and closing it at once gives a port that nothing listens on.
        ServerSocket dead = new ServerSocket(0, 5, LOCAL);
        dead.close();
        // A full accept queue: a further connect hangs until the socket closes.
        slow = new ServerSocket(0, 1, LOCAL);
        try {
            while (true) {
                // Connects again and again until one attempt times out after 500 ms, which shows
                // the one-entry queue is full.
                new Socket().connect(new InetSocketAddress(LOCAL, slow.getLocalPort()), 500);
            }
        } catch (SocketTimeoutException full) {
        }
        // Newlines separate the three entries, numbered 1 to 3, each given as a name and a socket
        // URL.
        Phone.start("controller-quickconnect-1: Pad:socket://127.0.0.1:" + pad.getLocalPort()
                + "\ncontroller-quickconnect-2: Dead:socket://127.0.0.1:" + dead.getLocalPort()
                + "\ncontroller-quickconnect-3: Slow:socket://127.0.0.1:" + slow.getLocalPort());
        menu();
    }

    @Test
    public void searchWithoutBluetoothFindsNothing() throws Exception {
        Phone.choose("Search for controllers");
        // Choosing search first shows a readiness list that Back leaves. Confirming it runs a
        // search that, with no Bluetooth stack, ends in the no-controllers prompt.
        list("Get the controller ready");
        Phone.command("Back");
        menu();
        Phone.choose("Search for controllers");
        Phone.choose("Controller is on: search");
        prompt("No controllers found.");
        menu();
    }

    @Test
    public void autoConnectToggleShowsItsPrompt() throws Exception {
        // The test expects auto-connect to start on.
        Phone.choose("Auto-connect: on");
        prompt("Auto-connect is off.");
        menu();
        Phone.choose("Auto-connect: off");
        prompt("Auto-connect is on.");
        menu();
    }

    @Test
    public void failedQuickConnectReturnsToMenu() throws Exception {
        // The refused connect is expected to end in the failure prompt and then return to the
        // menu.
        Phone.choose("Dead");
        prompt("No controller connected.");
        menu();
    }

    @Test
    public void backDuringConnectReturnsToMenu() throws Exception {
        Phone.choose("Slow");
        // The wait makes sure Back arrives while the connect is hanging and cancels it, instead of
        // arriving too early.
        Phone.waitFor("the connect task", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof MenuForm
                        && "Connecting to Slow...".equals(MenuForm.getTextItem((MenuForm) Phone.current()).getText());
            }
        });
        Phone.command("Back");
        prompt("No controller connected.");
        slow.close(); // the hanging connect fails, and the worker is free again
        menu();
    }

    @Test
    public void resumeWithLinkOffersDisconnect() throws Exception {
        Phone.choose("Pad");
        Socket client = pad.accept();
        prompt("Connected to Pad.");
        Phone.waitFor("the game", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScreen;
            }
        });
        // Pausing and then starting the MIDlet acts as a resume. With the link up, the game is
        // expected to offer the Controller connected list.
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        list("Controller connected");
        Phone.choose("Disconnect");
        prompt("Disconnected from Pad.");
        // A read that returns -1 within 5 s shows the game closed its end of the link.
        client.setSoTimeout(5000);
        assertEquals(-1, client.getInputStream().read());
        menu();
    }

    private static void menu() throws Exception {
        list("Controller menu");
    }

    private static void list(final String title) throws Exception {
        Phone.waitFor("the list " + title, new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof List && title.equals(Phone.current().getTitle());
            }
        });
    }

    // A prompt shows its message under the controller title
    private static void prompt(final String message) throws Exception {
        Phone.waitFor("the prompt " + message, new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof ResultForm
                        && message.equals(((StringItem) ((ResultForm) Phone.current()).get(0)).getText());
            }
        });
        assertEquals("Game controller", Phone.current().getTitle());
    }
}
