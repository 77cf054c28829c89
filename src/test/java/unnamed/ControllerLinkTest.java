/*
 * Connects the game to a local server socket through the controller-quickconnect-1 property. Tests
 * write raw packets to the accepted socket and check, through fields read with Phone.field, how
 * the title menu and the dispatcher react. Class setup leaves the game on the title screen with
 * the link up. The lost-link test closes both ends and then sets up a new pair on the same port.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import project.pMIDlet;

/**
 * Job 10: the controller link, played by a local socket "controller" that a quick connect reaches.
 */
public class ControllerLinkTest {
    private static ServerSocket server;
    private static Socket client;

    @BeforeClass
    public static void connectAndShowTitle() throws Exception {
        server = listen(0);
        // The property names an entry Pad with a socket URL on the server's port. Choosing Pad
        // makes the game connect, and accept below picks the connection up within the 20 s
        // timeout.
        Phone.start("controller-quickconnect-1: Pad:socket://127.0.0.1:" + server.getLocalPort());
        Phone.choose("Pad");
        client = server.accept();
        Phone.waitFor("the title screen", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScreen && GameScreen.screenState == 0 && !GameScreen.transitioning;
            }
        });
    }

    @Test
    public void packetsBecomeButtonAndJoystickEvents() throws Exception {
        assertTrue(dispatcher().isWorkerActive());
        assertFalse(controllerLost());
        send(2, 1, 2); // button 2 down
        cursorIs(1);
        send(2, 2, 2, 4, 3, 0, 0, 127); // button 2 up does nothing; joystick y 127 moves down
        cursorIs(2);
        send(4, 3, 0, 0, 0, 4, 3, 0, 0, -128); // joystick y 0 does nothing; y -128 moves up
        cursorIs(1);
        send(2, 1, 5); // button 5 selects Help
        Phone.waitFor("the help screen", new Phone.Condition() {
            public boolean holds() {
                return GameScreen.screenState == 1;
            }
        });
    }

    @Test
    public void secondStartWhileLinkedIsRefused() throws Exception {
        try {
            // While a worker runs, start must throw IllegalStateException and leave the running
            // link in place.
            dispatcher().start(new Job("Other", "socket://127.0.0.1:1"));
            fail("a second worker started");
        } catch (IllegalStateException expected) {
        }
        assertTrue(dispatcher().isWorkerActive());
    }

    @Test
    public void lostLinkPausesGameUntilControllerListensAgain() throws Exception {
        // The port is kept so the new server can listen at the same address the game keeps
        // retrying.
        int port = server.getLocalPort();
        server.close();
        client.close();
        Phone.waitFor("the reconnect task", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof MenuForm && "Controller lost. Reconnecting..."
                        .equals(MenuForm.getTextItem((MenuForm) Phone.current()).getText());
            }
        });
        assertTrue(GameScreen.paused);
        assertTrue(controllerLost());
        // The first try fails, as nobody listens; the next one, 2 s later, needs the worker inactive.
        Thread.sleep(500L);
        // Listening again on that port lets a later retry succeed, after which the game leaves the
        // reconnect task.
        server = listen(port);
        client = server.accept();
        Phone.waitFor("the game again", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScreen;
            }
        });
        assertFalse(controllerLost());
        assertTrue(dispatcher().isWorkerActive());
    }

    /**
     * Address reuse lets the port be bound again right after a close. The timeout makes accept
     * throw after 20 s instead of blocking the test.
     */
    private static ServerSocket listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.setSoTimeout(20000);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        return socket;
    }

    // Writes the bytes as given: each packet is its length, then its payload
    private static void send(int... bytes) throws IOException {
        // Each int is cast to one byte, so values from -128 to 127 go out unchanged.
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        client.getOutputStream().write(data);
        client.getOutputStream().flush();
    }

    private static void cursorIs(final int item) throws Exception {
        final Object game = Phone.field(pMIDlet.class, Phone.midlet, "game");
        Phone.waitFor("the cursor on item " + item, new Phone.Condition() {
            public boolean holds() throws Exception {
                // menuCursor comes back as a boxed Integer and is compared with the autoboxed
                // item.
                return Phone.field(GameScreen.class, game, "menuCursor").equals(item);
            }
        }, 3000L);
    }

    /**
     * controllerLost is a static GameScreen field, hence the null target.
     */
    private static boolean controllerLost() throws Exception {
        return (Boolean) Phone.field(GameScreen.class, null, "controllerLost");
    }

    private static Dispatcher dispatcher() throws Exception {
        return (Dispatcher) Phone.field(pMIDlet.class, Phone.midlet, "dispatcher");
    }
}
