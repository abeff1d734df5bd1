package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ro.prinezo.cashkiosk.gui.MainFrame;

/**
 * A click on a report row shows the details of its order (rows without an order go back to the
 * loading tab).
 */
final class TransactionRowListener extends MouseAdapter {

	private final ClientTransactionsPanel panel;

	TransactionRowListener(ClientTransactionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int row = panel.table.rowAtPoint(e.getPoint());
		// row is -1 when the click falls below the last row.
		if (row >= 0) {
			TransactionRecord record = (TransactionRecord) panel.tm.getRow(row);
			MainFrame.showOrderDetails(panel.frame, record.entryId.intValue());
		}
	}
}
