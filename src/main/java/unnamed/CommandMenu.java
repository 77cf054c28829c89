package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.CommandListener;

/**
 * A menu built from metadata and an image, whose picked entries go to a CommandListener.
 */
public interface CommandMenu {
    /**
     * Builds the menu from metadata together with the image read from imageStream.
     */
    void loadMenu(Hashtable metadata, String mimeType, long streamLength, InputStream imageStream);

    void setCommandListener(CommandListener listener);
}
