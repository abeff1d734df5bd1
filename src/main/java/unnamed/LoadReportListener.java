/*
 * Switches the transaction list to the RAPORT_INCARCARI report and reloads it, then hands keyboard
 * focus back to the frame's focus eater label.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class LoadReportListener implements ActionListener {

    private MainFrame frame;

    public LoadReportListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.resetCardReader();
        MainFrame.setReportType(frame, ReportType.RAPORT_INCARCARI);
        MainFrame.getTransactionsList(frame).refreshData();
        // The list is made unfocusable and focus is requested on the label in both ways, so typed
        // keys go to the label.
        MainFrame.getTransactionsList(frame).setFocusable(false);
        MainFrame.getFocusEaterLabel(frame).requestFocus();
        MainFrame.getFocusEaterLabel(frame).requestFocusInWindow();
    }
}
