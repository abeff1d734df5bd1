/*
 * Button action that opens the client report's payment dialog over the given panel. It passes a
 * ReceiptPrinter as callback and true as the last argument.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

public final class PrintReceiptAction implements ActionListener {
    private FacturiClientiReport report;
    private JPanel panel;

    public PrintReceiptAction(FacturiClientiReport report, JPanel panel) {
        this.report = report;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FacturiClientiReport.showPaymentDialog(this.report, this.panel, new ReceiptPrinter(), true);
    }
}
