/*
 * Ends the controller's current operation, then disables the frame's action buttons and resets the
 * card reader, in that order.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class SessionEndListener implements ActionListener {
    private MainFrame frame;

    public SessionEndListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ValidatorController.getInstance().finishCurrentOperation();
        MainFrame.disableActionButtons(frame);
        MainFrame.resetCardReader();
    }
}
