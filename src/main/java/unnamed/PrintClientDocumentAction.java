/*
 * Button action that opens the client report's payment dialog over the given panel with a
 * ClientDocumentNotifier as callback. It passes false as the last argument, where
 * PrintReceiptAction passes true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

public final class PrintClientDocumentAction implements ActionListener {
    private JPanel panel;
    private FacturiClientiReport report;

    public PrintClientDocumentAction(FacturiClientiReport report, JPanel panel) {
        this.report = report;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FacturiClientiReport.showPaymentDialog(this.report, this.panel, new ClientDocumentNotifier(), false);
    }
}
