/*
 * Opens a payment popup on the customer invoice table when a row is pressed with a button other
 * than the left one. The popup offers full payment and per-product detailed payment. Each action
 * gets this listener, which gives access to the report, plus the pressed invoice, its row index
 * and the menu, so it can hide the menu after running.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

public final class PaymentMenuListener implements MouseListener {
	final FacturiClientiReport report;

	public PaymentMenuListener(final FacturiClientiReport report) {
		this.report = report;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
	}

	@Override
	public final void mouseEntered(final MouseEvent e) {
	}

	@Override
	public final void mouseExited(final MouseEvent e) {
	}

	@Override
	public final void mousePressed(final MouseEvent e) {
		final JTable table = (JTable) e.getSource();
		final int row = table.rowAtPoint(e.getPoint());
		if (row == -1)
			return;
		// The invoice is read from the report's list model at the pressed row index.
		final InvoiceRow invoice = (InvoiceRow) FacturiClientiReport.getListModel(report).getRow(row);
		// the left button does not open the menu
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
			return;
		// A new menu and new actions are built on every press, so each action holds the invoice
		// and row of this press.
		final JPopupMenu menu = new JPopupMenu();
		final JMenuItem all = new JMenuItem("Incasare integrala");
		menu.add(all);
		all.addActionListener(new FullPaymentAction(this, invoice, row, menu));
		final JMenuItem detailed = new JMenuItem("Incasare detaliata pe produse");
		menu.add(detailed);
		detailed.addActionListener(new DetailedPaymentAction(this, invoice, row, menu));
		menu.setInvoker(FacturiClientiReport.getInvoiceTable(report));
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public final void mouseReleased(final MouseEvent e) {
	}
}
