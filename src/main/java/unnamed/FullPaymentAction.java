package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

/**
 * Marks what is still due on the invoice as paid and lets the database split that amount into per-item payments.
 */
final class FullPaymentAction implements ActionListener {
	private InvoiceRow invoice;
	private int row;
	private JPopupMenu menu;
	private PaymentMenuListener outer;

	FullPaymentAction(final PaymentMenuListener o, final InvoiceRow i, final int r, final JPopupMenu m) {
		outer = o;
		invoice = i;
		row = r;
		menu = m;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final double total;
		// Paid is set to what is still due on the invoice, and that same amount is handed to
		// calculatePayments.
		invoice.paid = (total = invoice.balance);
		final Hashtable payments = DbManager.getInstance()
				.calculatePayments(invoice.id, total, FacturiClientiReport.getPaymentSource(outer.report));
		invoice.payments = payments;
		// Only this row is repainted; report totals are recomputed separately afterwards.
		FacturiClientiReport.getTableModel(outer.report).fireTableRowsUpdated(row, row);
		FacturiClientiReport.recalculateTotals(outer.report);
		menu.setVisible(false);
	}
}
