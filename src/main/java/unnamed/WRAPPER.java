package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The wrapper's exit step: before the MIDlet ends it shows the menu screen fetched from the URL in
 * the "wrapper-menu-url" property, and ends the MIDlet once an entry is picked.
 */
public final class WRAPPER implements CommandListener {
    private MIDlet midlet;

    private WRAPPER(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Without a menu (no property, no answer, an error, no image or no entries) the MIDlet ends at
     * once.
     */
    public static void notifyExit(MIDlet midlet) {
        // Without the property the MIDlet ends at once.
        String url = midlet.getAppProperty("wrapper-menu-url");
        if (url != null) {
            MenuCanvas canvas = new MenuCanvas(new IntParser());
            // The canvas serves both as the menu to load and as the Displayable to show.
            CommandMenu menu = canvas;
            boolean loaded = false;
            try {
                // Any failure while fetching, runtime ones included, counts as no menu, so exit is
                // never blocked.
                loaded = fetchMenu(url, menu);
            } catch (Exception e) {
            }

            if (loaded) {
                menu.setCommandListener(new WRAPPER(midlet));
                // Returning without notifyDestroyed: the MIDlet now ends only from commandAction.
                Display.getDisplay(midlet).setCurrent(canvas);
                return;
            }
        }

        midlet.notifyDestroyed();
    }

    /**
     * The menu entries and title come from the response's header fields and the picture from its
     * body. The body is read whole first so the connection is closed before the menu shows.
     * Returns false when the answer holds no menu.
     */
    private static boolean fetchMenu(String url, CommandMenu menu) throws IOException {
        HttpConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // Any other status, redirects included, gives no menu.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return false;
            }

            // Field 0 may be the status line, which has no key.
            Hashtable metadata = new Hashtable();
            // Stops at the first index without a field.
            for (int i = 0; connection.getHeaderField(i) != null; ++i) {
                String key = connection.getHeaderFieldKey(i);
                if (key != null) {
                    // A key that repeats keeps its last value.
                    metadata.put(key, connection.getHeaderField(i));
                }
            }

            // loadMenu ignores anything but an image, and its entries start at Text0 and Uri0.
            String type = connection.getType();
            if (type == null || !type.startsWith("image") || metadata.get("Text0") == null || metadata.get("Uri0") == null) {
                return false;
            }

            input = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) >= 0) {
                body.write(b);
            }

            // The size passed is the exact body length, since the body was read whole.
            menu.loadMenu(metadata, type, body.size(), new ByteArrayInputStream(body.toByteArray()));
            return true;
        } finally {
            if (input != null) {
                // In finally, so the stream and connection are closed on a false return and on
                // exceptions too.
                input.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Opens the picked entry's URI, where it has one, then ends the MIDlet.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Every command on this menu must be a MenuCommand with a non-null uri; an empty uri only
        // exits.
        String uri = ((MenuCommand) command).uri;
        if (uri.length() > 0) {
            try {
                // A URI the platform cannot open still ends the MIDlet.
                this.midlet.platformRequest(uri);
            } catch (ConnectionNotFoundException e) {
            }
        }

        this.midlet.notifyDestroyed();
    }
}
