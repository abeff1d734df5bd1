/*
 * Listener that resets the frame's screen through MainFrame on every event and ignores the event
 * object.
 */
package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class LogoutCallback implements ObjectListener {

    private MainFrame frame;

    public LogoutCallback(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onEvent(Object object) {
        MainFrame.resetScreen(frame);
    }

}
