/*
 * Shows a PageInfo's title and message. After scheduleReload, the form waits two seconds on its
 * own Timer, then queues an ApplyTask to the display thread; that task shows the screen the page's
 * handler returns for its result.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class ResultForm extends Form {
    private App host;
    private StringItem textItem;
    private PageInfo currentData;
    private Timer timer;

    public ResultForm(App host) {
        super("");
        this.host = host;

        textItem = new StringItem(null, null);
        textItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER);
        append(textItem);

        timer = new Timer();
    }

    public final void setData(PageInfo data) {
        currentData = data;
        setTitle(data.text);
        textItem.setText(data.message);
    }

    public final void scheduleReload() {
        // Fires once after 2000 ms; setData must have run first, or showResult reads a null
        // currentData.
        timer.schedule(new RefreshTask(this), 2000L);
    }

    public static void showLater(ResultForm form) {
        form.host.getDisplay().callSerially(new ApplyTask(form));
    }

    public static void showResult(ResultForm form) {
        PageInfo data = form.currentData;
        Screen next = data.handler.nextScreen(data, data.result);
        form.host.show(next);
    }
}
