/*
 * Listener that casts each event object to a String and appends it as a new line to the console's
 * message area.
 */
package unnamed;

import ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain;

public final class LogAppender implements ObjectListener {
    private NativeOnlineMain console;

    public LogAppender(NativeOnlineMain console) {
        this.console = console;
    }

    @Override
    public final void onEvent(Object obj) {
        String text = (String) obj;
        NativeOnlineMain.getMessages(console).append(text + "\n");
        // The caret moves to length minus one, just before the newline added above, so the newest
        // text stays in view.
        NativeOnlineMain.getMessages(console).setCaretPosition(NativeOnlineMain.getMessages(console).getText().length() - 1);
    }
}
