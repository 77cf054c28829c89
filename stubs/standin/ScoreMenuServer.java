package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the score server and the wrapper's menu server. It also serves as the HTTP proxy
 * the emulator is pointed at, so requests are routed by path whatever host they name:
 * /site/Scores/ keeps the scores posted to it, /menu answers the exit menu as a PNG with the
 * entries in header fields. Usage: ScoreMenuServer [port], default 8080, on 127.0.0.1.
 */
public final class ScoreMenuServer implements HttpHandler {
    // Each entry: text, URI, command type, priority, target. An empty URI opens nothing.
    private static final String[][] MENU = {
        {"High scores", "http://www.games.example/site/Scores/?gameId=YOUR_GAME_ID", "1", "1", "_blank"},
        {"Exit", "", "7", "2", "_self"},
    };
    private static final String MENU_TITLE = "Thanks for playing";

    private final Map<String, List<Integer>> scores = new HashMap<String, List<Integer>>();
    private final byte[] menuImage;

    private ScoreMenuServer(byte[] menuImage) {
        this.menuImage = menuImage;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;

        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2060a0));
        graphics.fillRect(0, 0, 120, 80);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        // No executor is set, so requests are handled one at a time on the server's thread.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ScoreMenuServer(png.toByteArray()));
        server.start();
        System.out.println("listening on 127.0.0.1:" + port);
    }

    public void handle(HttpExchange exchange) throws IOException {
        // A proxied request carries an absolute URI; getPath gives only its path.
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/site/Scores/")) {
            this.handleScores(exchange);
        } else if (path.equals("/menu")) {
            this.handleMenu(exchange);
        } else {
            this.send(exchange, 404, "text/plain", ("no such page: " + path + "\n").getBytes("UTF-8"));
        }
    }

    /**
     * A gameId and score, in a POST form or in the query, record a score; every request with a
     * gameId is answered with that game's best score and how many it has.
     */
    private void handleScores(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        }

        String game = form.get("gameId");
        if (game == null) {
            this.send(exchange, 400, "text/plain", "missing gameId\n".getBytes("UTF-8"));
            return;
        }

        List<Integer> list = this.scores.get(game);
        if (form.containsKey("score")) {
            int score;
            try {
                score = Integer.parseInt(form.get("score"));
            } catch (NumberFormatException e) {
                this.send(exchange, 400, "text/plain", "bad score\n".getBytes("UTF-8"));
                return;
            }
            if (list == null) {
                list = new ArrayList<Integer>();
                this.scores.put(game, list);
            }
            list.add(score);
            System.out.println("score received: game=" + game + " score=" + score);
        }

        int best = 0;
        int count = 0;
        if (list != null) {
            for (int score : list) {
                best = Math.max(best, score);
            }
            count = list.size();
        }
        String body = "game=" + game + " best=" + best + " scores=" + count + "\n";
        this.send(exchange, 200, "text/plain", body.getBytes("UTF-8"));
    }

    private void handleMenu(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Title", MENU_TITLE);
        for (int i = 0; i < MENU.length; i++) {
            headers.set("Text" + i, MENU[i][0]);
            headers.set("Uri" + i, MENU[i][1]);
            headers.set("Type" + i, MENU[i][2]);
            headers.set("Priority" + i, MENU[i][3]);
            headers.set("Target" + i, MENU[i][4]);
        }
        this.send(exchange, 200, "image/png", this.menuImage);
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int separator = pair.indexOf('=');
                if (separator > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"), URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = input.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
