/*
 * Switches the transaction list to the RAPORT_CONSUM report and reloads it, then hands keyboard
 * focus back to the frame's focus eater label.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class ConsumReportListener implements ActionListener {

    private MainFrame frame;

    public ConsumReportListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.resetCardReader();
        MainFrame.setReportType(frame, ReportType.RAPORT_CONSUM);
        MainFrame.getTransactionsList(frame).refreshData();
        // The list is made unfocusable and focus is requested on the label in both ways, so typed
        // keys reach the label instead of the table.
        MainFrame.getTransactionsList(frame).setFocusable(false);
        MainFrame.getFocusEaterLabel(frame).requestFocus();
        MainFrame.getFocusEaterLabel(frame).requestFocusInWindow();
    }
}
