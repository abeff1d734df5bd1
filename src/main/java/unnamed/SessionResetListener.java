/*
 * Calls returnBill on the controller's validator, then disables the frame's action buttons and
 * resets the card reader.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class SessionResetListener implements ActionListener {

    private MainFrame frame;

    public SessionResetListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
        ValidatorController.getInstance().validator.returnBill();
        MainFrame.disableActionButtons(frame);
        MainFrame.resetCardReader();
    }
}
