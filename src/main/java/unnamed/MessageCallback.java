/*
 * Shows each event as a message on the frame; the event object must be a String, or the cast
 * fails.
 */
package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class MessageCallback implements ObjectListener {
    
    private MainFrame frame;

    public MessageCallback(MainFrame frame2) {
        super();
        this.frame = frame2;
    }

    @Override
    public final void onEvent(Object object) {
        MainFrame.showMessage(frame, (String) object);
    }
}
