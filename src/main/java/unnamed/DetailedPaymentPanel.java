/*
 * Lists the payment details of the invoice held by the owning DetailedPaymentAction, with one
 * editable 'pay now' column. Edits land in the payments table shared with that action. The table
 * model built here is kept in tm, which DetailedPaymentTableModel uses to refresh the view.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

final class DetailedPaymentPanel extends AbstractListPanel {
	final Hashtable payments;
	final DetailedPaymentAction action;

	DetailedPaymentPanel(final DetailedPaymentAction x, final Hashtable payments) {
		super();
		action = x;
		this.payments = payments;
	}

	@Override
	public final Vector loadRows() {
		// Rows come from the service by the invoice id, together with the inherited whatToPrint
		// value.
		return InvoiceService.getInstance().getPaymentDetails(action.invoice.id, whatToPrint);
	}

	@Override
	public final JPanel createFooterPanel() {
		return null;
	}

	@Override
	public final ObjectTableModel createTableModel() {
		tm = new ObjectTableModel(new String[] { Messages.produs, Messages.valoare, Messages.incasat,
				"Incasam acum", "Rest" }, MoneyFormat.columnClasses(5), new DetailedPaymentTableModel(this));
		return tm;
	}

	@Override
	public final void doStuff() {
		buildUI(false);
	}
}
