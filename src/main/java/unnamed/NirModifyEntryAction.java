package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

/**
 * Takes the clicked NIR line back into the entry fields, to be changed and added again.
 */
final class NirModifyEntryAction implements ActionListener {
	private final NirTableMouseListener listener;
	private final JPopupMenu menu;
	/**
	 * The row index taken when the popup was built, not read again when the item is chosen.
	 */
	private final int row;

	NirModifyEntryAction(final NirTableMouseListener listener, final JPopupMenu menu, final int row) {
		this.listener = listener;
		this.menu = menu;
		this.row = row;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The popup is closed first, then the row is taken into the entry fields.
		menu.setVisible(false);
		EditNirPanel.editRow(listener.panel, row);
	}
}
