/*
 * Context-menu action that hides the popup and removes the NIR table row chosen when the menu was
 * built.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

/**
 * Removes the clicked line from the NIR being entered.
 */
final class NirDeleteEntryAction implements ActionListener {
	private final NirTableMouseListener listener;
	private final JPopupMenu menu;
	private final int row;

	NirDeleteEntryAction(final NirTableMouseListener listener, final JPopupMenu menu, final int row) {
		this.listener = listener;
		this.menu = menu;
		this.row = row;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The popup is hidden first; row is the index taken when the menu opened and is used as it
		// is.
		menu.setVisible(false);
		EditNirPanel.removeRow(listener.panel, row);
	}
}
