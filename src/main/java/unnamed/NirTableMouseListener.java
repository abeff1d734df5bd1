/*
 * Handles mouse presses on the NIR entries table, ignoring presses outside any row. A middle or
 * right button press opens a popup with delete, modify and print-labels actions bound to the
 * pressed row. Any other press with a click count of two or more asks for confirmation and then
 * removes that row from the edit panel.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class NirTableMouseListener implements MouseListener {
	private JTable table;
	final Component parent;
	final EditNirPanel panel;

	public NirTableMouseListener(final EditNirPanel panel, final Component parent, final JTable table) {
		this.panel = panel;
		this.parent = parent;
		this.table = table;
	}

	@Override
	public final void mouseExited(final MouseEvent e) {
	}

	@Override
	public final void mouseEntered(final MouseEvent e) {
	}

	@Override
	public final void mouseReleased(final MouseEvent e) {
	}

	@Override
	public final void mousePressed(final MouseEvent e) {
		// The table comes from the event source and shadows the field, which is used only as the
		// menu's invoker.
		final JTable table = (JTable) e.getSource();
		final int row = table.rowAtPoint(e.getPoint());
		if (row != -1) {
			// The view index from rowAtPoint is used directly as the index into the model's data.
			final NirEntryFull fullEntry = (NirEntryFull) EditNirPanel.getTableModel(panel).data.elementAt(row);
			// Either the middle or the right button mask opens the menu.
			if (((e.getModifiers() & InputEvent.BUTTON2_MASK) > 0) || ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)) {
				final JPopupMenu menu = new JPopupMenu();
				final JMenuItem delete = new JMenuItem(Messages.sterge);
				delete.addActionListener(new NirDeleteEntryAction(this, menu, row));
				menu.add(delete);
				final JMenuItem modify = new JMenuItem(Messages.modifica);
				modify.addActionListener(new NirModifyEntryAction(this, menu, row));
				menu.add(modify);
				final JMenuItem print = new JMenuItem(Messages.tiparesteEtichetele);
				print.addActionListener(new NirPrintLabelsAction(this, fullEntry));
				menu.add(print);
				menu.setInvoker(this.table);
				menu.show(e.getComponent(), e.getX(), e.getY());
			} else {
				// getClickCount counts rapid consecutive presses, so the second press of a
				// double-click reaches this branch.
				if (e.getClickCount() >= 2) {
					if (Dialogs.confirmDialog(EditNirPanel.getDialogParent(panel),
							"Doriti sa stergeti acest produs", Messages.confirmare))
						EditNirPanel.removeRow(panel, row);
				}
			}
		}
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
	}
}
