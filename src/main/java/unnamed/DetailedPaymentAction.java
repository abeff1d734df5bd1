/*
 * Opens a dialog for paying one invoice row product by product, then writes the amounts entered
 * there back onto that row. The panel fills a shared payments table while the dialog is shown.
 * After that, the values are summed into the row's paid amount. The report's table row and totals
 * are then refreshed and the popup menu is hidden.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

final class DetailedPaymentAction implements ActionListener {
	final InvoiceRow invoice;
	private int row;
	private JPopupMenu menu;
	private PaymentMenuListener outer;

	DetailedPaymentAction(final PaymentMenuListener o, final InvoiceRow invoice, final int row,
			final JPopupMenu menu) {
		outer = o;
		this.invoice = invoice;
		this.row = row;
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(final ActionEvent x) {
		// This table is shared with the panel. Each edit of the 'pay now' column stores an amount
		// under the payment detail's id.
		final Hashtable payments = new Hashtable();
		final AbstractListPanel panel = new DetailedPaymentPanel(this, payments);
		panel.doStuff();
		panel.refreshData();
		Dialogs.getJDialogOKButton(panel, MainWindow.frame, "", 1.1).setVisible(true);
		double total = 0.0;
		// Every entered amount is summed; for example, entries 10.0 and 5.5 give a paid value of
		// 15.5. With no entries the sum is 0.0, so the invoice's paid value becomes zero.
		final Vector temp2 = new Vector(payments.values());
		for (int i = 0; i < temp2.size(); i++) {
			total += ((Double) temp2.elementAt(i)).doubleValue();
		}
		invoice.paid = total;
		invoice.payments = payments;
		// Only the clicked row is repainted, and the report totals are then recomputed from the
		// updated row.
		FacturiClientiReport.getReportTableModel(outer.report).fireTableRowsUpdated(row, row);
		FacturiClientiReport.recalculateTotals(outer.report);
		menu.setVisible(false);
	}
}
