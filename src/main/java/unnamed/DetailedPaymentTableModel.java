/*
 * Shows PaymentDetail rows in five display columns and accepts edits only in the 'pay now' column.
 * An edit updates the row, refreshes the table and records the amount in the panel's payments
 * table, keyed by detail id.
 */
package unnamed;

import java.util.Vector;

import ro.prinezo.utils.noarch.Validators;

final class DetailedPaymentTableModel implements CellModel {
	private DetailedPaymentPanel panel;

	DetailedPaymentTableModel(final DetailedPaymentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final Object getValueAt(final int row, final int column, final Vector elementAt) {
		final PaymentDetail d = (PaymentDetail) elementAt.elementAt(row);
		switch (column) {
		case 0:
			return d.productName;
		case 1:
			return MoneyFormat.format(d.value);
		case 2:
			return MoneyFormat.format(d.paid);
		case 3:
			return MoneyFormat.format(d.payNow);
		case 4:
			return MoneyFormat.format(d.rest);
		}
		return null;
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		if (column == 3)
			return true;
		return false;
	}

	@Override
	public final void setValueAt(final Object data, final int row, final int column, final Vector elementAt) {
		final PaymentDetail d = (PaymentDetail) elementAt.elementAt(row);
		if (column == 3) {
			final String text = (String) data;
			// Text that fails the double check is ignored, so the cell keeps its old value. A
			// repeated edit of the same row replaces its earlier entry in payments, because the
			// key is the detail id.
			if (Validators.correctDouble(text)) {
				final double payNow = NumberParser.parse(text);
				d.payNow = payNow;
				// The row recalculates its own values from the new amount before the table is
				// redrawn.
				d.recalculate();
				this.panel.tm.fireTableDataChanged();
				panel.payments.put(d.id, payNow);
			}
		}
	}
}
