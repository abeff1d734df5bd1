/*
 * Shows invoice rows in six columns (date, number, value, VAT, total, paid) and lets only the paid
 * column be edited. An accepted edit asks the database to split the amount into per-item payments
 * for that invoice. It stores both the split and the amount on the row, then recomputes the report
 * totals.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

public final class InvoiceTableModel implements CellModel {
	private FacturiClientiReport report;

	public InvoiceTableModel(final FacturiClientiReport report) {
		this.report = report;
	}

	@Override
	public final Object getValueAt(final int row, final int column, final Vector data) {
		final InvoiceRow invoice = (InvoiceRow) data.elementAt(row);
		switch (column) {
		case 0:
			return Formatters.DATE_FORMAT_RO.format(invoice.date);
		case 1:
			return invoice.number;
		case 2:
			return MoneyFormat.format(invoice.value);
		case 3:
			return MoneyFormat.format(invoice.vat);
		case 4:
			return MoneyFormat.format(invoice.total);
		case 5:
			return MoneyFormat.format(invoice.paid);
		}
		return null;
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		if (column == 5)
			return true;
		return false;
	}

	@Override
	public final void setValueAt(final Object data, final int row, final int column, final Vector loadRows) {
		final String val = (String) data;
		final InvoiceRow r = (InvoiceRow) loadRows.elementAt(row);
		// Text that fails the double check leaves the row unchanged.
		if (Validators.correctDouble(val)) {
			// The same rounded amount is used for the payment split and for paid, so the two
			// agree.
			final double newPayment = MathUtils.round(NumberParser.parse(val), 2);
			r.payments = DbManager.getInstance().calculatePayments(r.id, newPayment,
					FacturiClientiReport.getEditPaymentSource(report));
			r.paid = newPayment;
			FacturiClientiReport.recalculateTotals(report);
		}
	}
}
