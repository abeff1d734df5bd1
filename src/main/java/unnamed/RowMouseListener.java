package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

/**
 * Hands the row clicked in a list panel's table to the panel's action, when it has one.
 */
public final class RowMouseListener extends MouseAdapter {

	private final AbstractListPanel panel;

	public RowMouseListener(AbstractListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int row = panel.table.rowAtPoint(e.getPoint());
		// Clicks outside the rows, or on a panel without an action, do nothing.
		if (row < 0 || panel.action == null) {
			return;
		}
		int column = panel.table.columnAtPoint(e.getPoint());
		Object item = panel.tm.getRow(row);
		Object value = panel.tm.getValueAt(row, column);
		// Both handle overloads are called: first with the item alone, then with the clicked
		// cell's value and column.
		panel.action.handle(item);
		panel.action.handle(item, value, column);
	}
}
