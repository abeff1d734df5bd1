/*
 * Counts mouse releases into click sessions. The session start time and count are stored in the
 * MainFrame, so every session shares that frame's state.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class ClickCounterListener extends MouseAdapter {

    private MainFrame frame;

    public ClickCounterListener(MainFrame frame) {
        super();
        this.frame = frame;
    }

    // five clicks within five seconds restore the main window
    @Override
    public final void mouseReleased(MouseEvent e) {
        // A release more than 5000 ms after the session start opens a new session, and this click
        // counts as its first.
        if (System.currentTimeMillis() > MainFrame.getLastClickSessionStart(frame) + 5000) {
            MainFrame.setLastClickSessionStart(frame, System.currentTimeMillis());
            MainFrame.setClickSessionCount(frame, 1);
        }
        else {
            MainFrame.nextClickSessionCount(frame);
            if (MainFrame.getClickSessionCount(frame) >= 5) {
                RestaurantDialogUtils.restoreMainWindow();
                MainFrame.setClickSessionCount(frame, 0);
                // After a restore the count is reset and the start is set one second ahead, so for
                // six seconds the next clicks count up from zero in this session instead of
                // opening a new one.
                MainFrame.setLastClickSessionStart(frame, System.currentTimeMillis() + 1000);
            }
        }
    }
}
