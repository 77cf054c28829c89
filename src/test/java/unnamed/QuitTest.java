/*
 * Runs a local HTTP server, set as the HTTP proxy so the game's requests reach it. It serves a
 * wrapper menu at /menu (headers plus a PNG) and records any other request as the score post. The
 * tests check that quitting sends the capped best score, shows the wrapper menu and ends the
 * MIDlet. They also check MenuCanvas parsing directly, ScoreSubmitter against a closed port, and
 * notifyExit when the menu request fails. Tests run in name order because test a ends the game's
 * MIDlet and test d makes /menu fail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

// The last test ends a MIDlet of its own, after which the host runs its launcher.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuitTest {
    private static HttpServer server;
    /**
     * Written on the server's thread and read by the test, hence volatile.
     */
    private static volatile String scoreRequest;
    /**
     * Stays true until test d, which makes /menu answer 404.
     */
    private static volatile boolean menuAnswered = true;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        // A blank 20 by 10 PNG used as the menu picture.
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system choose a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "best=42".getBytes();
                if (exchange.getRequestURI().getPath().equals("/menu")) {
                    if (!menuAnswered) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    // Header pairs: a title, the content type, and entries indexed by number with
                    // text, URI, type and priority; High scores has priority 1, so it should be
                    // listed before Exit.
                    String[] fields = {"Title", "Thanks", "Content-Type", "image/png",
                        "Text0", "Exit", "Uri0", "", "Type0", "7", "Priority0", "2",
                        "Text1", "High scores", "Uri1", "http://www.games.example/hs", "Priority1", "1"};
                    for (int i = 0; i < fields.length; i += 2) {
                        exchange.getResponseHeaders().set(fields[i], fields[i + 1]);
                    }
                    body = png.toByteArray();
                } else {
                    ByteArrayOutputStream posted = new ByteArrayOutputStream();
                    // Reads the whole posted body, then records the method, the full request URI
                    // and the body.
                    for (int b; (b = exchange.getRequestBody().read()) >= 0;) {
                        posted.write(b);
                    }
                    scoreRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + posted;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream output = exchange.getResponseBody();
                output.write(body);
                output.close();
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // The wrapper menu's address is passed as a JAD attribute.
        Phone.start("wrapper-menu-url: http://127.0.0.1:" + port + "/menu");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** What paint draws: the strings, and [image] for the picture. */
    private static String drawn(MenuCanvas canvas) {
        // A Graphics stub that records each drawn string and image, joined by '|', and ignores
        // colours and shapes.
        final StringBuilder text = new StringBuilder();
        canvas.paint(new Graphics() {
            public Font getFont() {
                return Font.getDefaultFont();
            }

            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('|');
            }

            public void drawImage(Image image, int x, int y, int anchor) {
                text.append("[image]|");
            }

            public void setColor(int color) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void drawRect(int x, int y, int w, int h) {
            }

            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            }
        });
        return text.toString();
    }

    @Test
    public void a_quitSendsBestScoreShowsWrapperMenuAndEnds() throws Exception {
        Phone.toTitle();
        // The best score is merged with the current one and capped at 9999999 before it is sent.
        Field best = GameScreen.class.getDeclaredField("bestScore");
        best.setAccessible(true);
        // Best 5 and current 12345678: the larger value is 12345678, capped to 9999999.
        best.setInt(null, 5);
        GameScreen.currentScore = 12345678;
        // Three DOWNs move to Quit, the fourth title entry.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures the submitter's printout during the quit, restored in finally even on timeout.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.press(Phone.FIRE);
            Phone.waitFor("the wrapper's menu", new Phone.Condition() {
                public boolean holds() {
                    return Phone.current() instanceof MenuCanvas;
                }
            });
        } finally {
            System.setOut(out);
        }
        assertEquals("POST http://www.games.example/site/Scores/ gameId=YOUR_GAME_ID&score=9999999", scoreRequest);
        // The printout must hold the status, the body and then null.
        assertTrue(printed.toString(), printed.toString().contains("200\nbest=42\nnull\n"));

        final MenuCanvas menu = (MenuCanvas) Phone.current();
        // Before SOFT_LEFT only the picture, the title and the "Menu" label are drawn.
        assertEquals("[image]|Thanks|Menu|", drawn(menu));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the entries in priority order", new Phone.Condition() {
            public boolean holds() {
                return drawn(menu).equals("[image]|Thanks|1.  High scores|2.  Exit|");
            }
        });
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != Phone.midlet;
            }
        });
    }

    @Test
    public void b_loadMenuOrdersByPriorityEndsAtGapAndNormalisesTypes() throws Exception {
        Hashtable metadata = new Hashtable();
        // Entry 4 has no URI, so the list ends there and entry 5 is never read; entry 3 has no
        // type and a non-numeric priority.
        String[] fields = {"Title", "T",
            "Text0", "b", "Uri0", "u", "Type0", "3", "Priority0", "2",
            "Text1", "a", "Uri1", "u", "Type1", "0", "Priority1", "1",
            "Text2", "c", "Uri2", "u", "Type2", "9", "Priority2", "2",
            "Text3", "d", "Uri3", "u", "Priority3", "x",
            "Text4", "e",
            "Text5", "f", "Uri5", "u", "Priority5", "9"};
        for (int i = 0; i < fields.length; i += 2) {
            metadata.put(fields[i], fields[i + 1]);
        }
        final StringBuilder picked = new StringBuilder();
        CommandListener listener = new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                picked.append(command.getLabel()).append(command.getCommandType()).append(' ');
            }
        };

        // An undecodable picture still leaves the menu.
        MenuCanvas canvas = new MenuCanvas(new IntParser());
        canvas.loadMenu(metadata, "image/png", 0, new ByteArrayInputStream(new byte[0]));
        canvas.setCommandListener(listener);
        canvas.keyPressed(Phone.SOFT_LEFT);
        // d, with the non-numeric priority, comes first; then a (1), then b and c (both 2) in
        // index order.
        assertEquals("T|1.  d|2.  a|3.  b|4.  c|", drawn(canvas));
        for (int i = 0; i < 4; i++) {
            // Each number key followed by SOFT_LEFT must yield one command.
            canvas.keyPressed(Canvas.KEY_NUM1 + i);
            canvas.keyPressed(Phone.SOFT_LEFT);
        }
        // Type 3 is kept; types 0 and 9 and the missing type all become 8.
        assertEquals("d8 a8 b3 c8 ", picked.toString());

        // Anything but an image loads nothing.
        MenuCanvas other = new MenuCanvas(new IntParser());
        other.loadMenu(metadata, "text/plain", 0, new ByteArrayInputStream(new byte[0]));
        other.setCommandListener(listener);
        other.keyPressed(Phone.SOFT_LEFT);
        other.keyPressed(Phone.FIRE);
        // A non-image content type leaves nothing to draw, and no command is fired, since picked
        // is unchanged.
        assertEquals("", drawn(other));
        assertEquals("d8 a8 b3 c8 ", picked.toString());
    }

    @Test
    public void c_scoreSubmitterKeepsTheErrorOfADownServer() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        // The port is bound and then closed, so the connection is refused.
        socket.close();
        ScoreSubmitter submitter = new ScoreSubmitter();
        submitter.submit("http://127.0.0.1:" + port + "/site/Scores/", "G", 1);
        assertNotNull(submitter.errorText);
        assertNull(submitter.responseBody);
    }

    @Test
    public void d_exitWithoutMenuEndsAtOnce() throws Exception {
        menuAnswered = false;
        final MIDlet[] midlet = new MIDlet[1];
        // A MIDlet of its own, made on a thread of its own so the host gives it a context of its own.
        Thread thread = new Thread() {
            public void run() {
                midlet[0] = new MIDlet() {
                    protected void startApp() {
                    }

                    protected void pauseApp() {
                    }

                    protected void destroyApp(boolean unconditional) {
                    }
                };
                // With /menu now answering 404, notifyExit is expected to destroy this MIDlet at
                // once.
                WRAPPER.notifyExit(midlet[0]);
            }
        };
        thread.start();
        // Bounded by 20 seconds so a hang fails the assertion instead of blocking.
        thread.join(20000L);
        // MIDlet's private destroyed flag shows whether the MIDlet was ended.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(midlet[0]));
    }
}
