/*
 * Switches the transaction list to the RAPORT_CUMULAT report, the only type for which
 * TransactionTableModel shows a running balance, and reloads it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class CumulativeReportListener implements ActionListener {

    private MainFrame frame;

    public CumulativeReportListener(MainFrame frame2) {
        this.frame = frame2;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.resetCardReader();
        MainFrame.setReportType(frame, ReportType.RAPORT_CUMULAT);
        MainFrame.getTransactionsList(frame).refreshData();
        // Making the list unfocusable and asking focus for the label in both ways keeps typed keys
        // on the label.
        MainFrame.getTransactionsList(frame).setFocusable(false);
        MainFrame.getFocusEaterLabel(frame).requestFocus();
        MainFrame.getFocusEaterLabel(frame).requestFocusInWindow();
    }
}
