/*
 * Full-screen canvas showing a centred image, an optional title bar, and a numbered pop-up menu of
 * commands. loadMenu turns numbered metadata entries into MenuCommands kept in priority order and
 * decodes the image. keyPressed moves the selection, runs a command through the registered
 * CommandListener, or opens and closes the menu. paint draws the image and title, then either the
 * open menu or a closed "Menu" tab. Key handling and painting share selectedIndex, menuOpen and
 * the command list, and each key-driven change calls repaint.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements CommandMenu {
    private Vector commands;
    private Image image;
    private CommandListener commandListener;
    private int selectedIndex;
    private boolean menuOpen;
    private String title;

    public MenuCanvas(IntParser parser) {
        super();
        this.commands = new Vector();
        // Full-screen mode hides the system soft-key area, so paint draws its own menu tab.
        this.setFullScreenMode(true);
    }

    /**
     * Only MenuCommand instances are kept. A command goes before the first entry with strictly
     * higher priority, so equal priorities keep the order they were added. Example: adding 1, 3, 2
     * gives 1, 2, 3, and a second 2 lands after the first 2.
     */
    public final void addCommand(Command command) {
        if (command instanceof MenuCommand) {
            // Keep the list ordered by priority
            for (int i = 0; i < this.commands.size(); i++) {
                Command existing = (Command) this.commands.elementAt(i);
                if (existing.getPriority() > command.getPriority()) {
                    this.commands.insertElementAt(command, i);
                    return;
                }
            }
            this.commands.addElement(command);
        }
    }

    /**
     * Does nothing unless the menu is open, a listener is set and the index is in range. After the
     * command is sent, the menu closes.
     */
    private void executeCommand(int index) {
        if (this.menuOpen && this.commandListener != null) {
            if (index >= 0 && index < this.commands.size()) {
                MenuCommand cmd = (MenuCommand) this.commands.elementAt(index);
                this.commandListener.commandAction(cmd, this);
                this.menuOpen = false;
                this.repaint();
            }
        }
    }

    public final void loadMenu(Hashtable metadata, String mimeType, long streamLength, InputStream imageStream) {
        if (mimeType.startsWith("image")) {
            // Reads entries 0 to 9 and stops at the first index missing either Text or Uri.
            for (int i = 0; i < 10; i++) {
                String text = (String) metadata.get("Text" + i);
                String uri = (String) metadata.get("Uri" + i);
                if (text == null || uri == null) {
                    break;
                }
                
                int type = IntParser.parseInt((String) metadata.get("Type" + i), -1);
                // A missing or unparsable type is parsed with -1 as the fallback. That, or any
                // value outside 1 to 8, becomes 8.
                if (type <= 0 || type > 8) {
                    type = 8;
                }
                
                String priorityStr = (String) metadata.get("Priority" + i);
                // 0 is passed as the fallback priority.
                int priority = IntParser.parseInt(priorityStr, 0);
                
                String target = (String) metadata.get("Target" + i);
                
                this.addCommand(new MenuCommand(null, type, priority, uri, target, text));
            }

            this.setTitle((String) metadata.get("Title"));

            try {
                // If decoding fails, the image stays as it was, and the commands added above
                // remain.
                this.image = Image.createImage(imageStream);
            } catch (Exception e) {
            }
        }
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    protected final void keyPressed(int keyCode) {
        int normalizedKey;

        // While the menu is open, keys 1 to 9 map to indexes 0 to 8; for example, key 3 runs index
        // 2. A key past the number of commands falls through to game-action handling.
        if (this.menuOpen && keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
            normalizedKey = keyCode - Canvas.KEY_NUM1;
            if (normalizedKey >= 0 && normalizedKey < this.commands.size()) {
                this.executeCommand(normalizedKey);
                return;
            }
        }

        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
                // UP stops at 0. DOWN stops at size minus 1, which is -1 when there are no
                // commands.
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                this.repaint();
                return;

            case Canvas.LEFT:
            case Canvas.RIGHT:
                // Do nothing for left/right
                return;

            case Canvas.DOWN:
                this.selectedIndex++;
                if (this.selectedIndex >= this.commands.size()) {
                    this.selectedIndex = this.commands.size() - 1;
                }
                this.repaint();
                return;

            case Canvas.FIRE:
                // executeCommand runs the selected command only while the menu is open.
                this.executeCommand(this.selectedIndex);
                return;

            default:
                // Digit keys that get this far do nothing. Any other key with no game action opens
                // or closes the menu.
                switch (keyCode) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        return;
                    default:
                        this.menuOpen = !this.menuOpen;
                        this.repaint();
                        return;
                }
        }
    }

    protected final void paint(Graphics graphics) {
        int canvasWidth = this.getWidth();
        int canvasHeight = this.getHeight();
        Font font = graphics.getFont();
        int fontHeight = font.getHeight();
        // The title bar and the closed menu tab are both one font line high, with 3 pixels of
        // padding above and below.
        int softkeyHeight = fontHeight + 6;

        int x;
        int i;
        int commandIndex;

        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);

        if (this.image != null) {
            // Centres the image. Example: a 240-wide canvas and a 200-wide image give x = 20. If
            // the image is larger, x is negative and both sides are cut equally.
            x = (canvasWidth - this.image.getWidth()) / 2;
            i = (canvasHeight - this.image.getHeight()) / 2;
            // x and y are the top-left corner that centres the image.
            graphics.drawImage(this.image, x, i, Graphics.TOP | Graphics.LEFT);
        }

        if (this.title != null) {
            graphics.setColor(3355443);
            graphics.fillRect(0, 0, canvasWidth, softkeyHeight);

            x = font.stringWidth(this.title);
            graphics.setColor(16777215);
            // Centred horizontally, 3 pixels below the top of the bar.
            graphics.drawString(this.title, (canvasWidth - x) / 2, 3, Graphics.TOP | Graphics.LEFT);
        }

        if (this.menuOpen) {
            // The first pass finds the widest label so that all rows share one width. Labels are
            // numbered from 1 to match the digit keys.
            int maxMenuWidth = 0;
            int menuItemHeight = fontHeight + 6;

            for (commandIndex = 0; commandIndex < this.commands.size(); commandIndex++) {
                MenuCommand cmd = (MenuCommand) this.commands.elementAt(commandIndex);
                String commandText = (commandIndex + 1) + ".  " + cmd.getLabel();
                int textWidth = font.stringWidth(commandText);
                if (textWidth > maxMenuWidth) {
                    maxMenuWidth = textWidth;
                }
            }

            int menuWidth = maxMenuWidth + 10;
            // The menu is stacked upwards from the bottom edge
            x = canvasHeight - this.commands.size() * menuItemHeight;

            for (commandIndex = 0; commandIndex < this.commands.size(); commandIndex++) {
                MenuCommand cmd = (MenuCommand) this.commands.elementAt(commandIndex);
                String commandText = (commandIndex + 1) + ".  " + cmd.getLabel();
                i = x + commandIndex * menuItemHeight;

                if (this.selectedIndex == commandIndex) {
                    graphics.setColor(14540253);
                } else {
                    graphics.setColor(16777215);
                }
                graphics.fillRect(0, i, menuWidth, menuItemHeight);

                if (this.selectedIndex == commandIndex) {
                    graphics.setColor(16711680);
                } else {
                    graphics.setColor(8947848);
                }
                // drawRect covers one pixel more than its height, so passing height minus 1 makes
                // the outline exactly one row tall.
                graphics.drawRect(0, i, menuWidth, menuItemHeight - 1);

                if (this.selectedIndex == commandIndex) {
                    graphics.setColor(-16777216);
                } else {
                    graphics.setColor(0);
                }
                graphics.drawString(commandText, 5, i + 3, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Closed state: clears the bottom strip and draws a tab with a 20-pixel triangle on
            // its right edge.
            graphics.setColor(0);
            graphics.fillRect(0, canvasHeight - softkeyHeight, canvasWidth, softkeyHeight);

            String menuText = "Menu";
            int textWidth = font.stringWidth(menuText);
            int indicatorWidth = textWidth + 10;

            graphics.setColor(3355443);
            graphics.fillRect(0, canvasHeight - softkeyHeight, indicatorWidth, softkeyHeight);
            graphics.fillTriangle(indicatorWidth, canvasHeight - softkeyHeight, indicatorWidth, canvasHeight, indicatorWidth + 20, canvasHeight);

            graphics.setColor(16777215);
            graphics.drawString(menuText, 5, canvasHeight - softkeyHeight + 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Keeps its own reference because Canvas has no getter for the listener, and executeCommand
     * needs it.
     */
    public final void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.commandListener = listener;
    }

    /**
     * paint draws the title itself, so the Displayable title is cleared to null.
     */
    public final void setTitle(String title) {
        this.title = title;
        super.setTitle(null);
    }
}
