/*
 * Handles mouse presses on the report table. A left-button press on a row toggles that unit's
 * selection, and any other press on a row opens a popup with one group-association item for the
 * clicked unit. The unit's selected flag and the report's selected-units list are changed together
 * so they stay in step.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.config.gui.ConfigReport;

public final class ConfigTableMouseListener implements MouseListener {
	final ConfigReport report;

	public ConfigTableMouseListener(ConfigReport parent) {
		this.report = parent;
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		// get the clicked row
		int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
		// rowAtPoint gives -1 for a press outside any row; returning early avoids asking the model
		// for a row that does not exist.
		if (row == -1) {
			return;
		}

		ConfigGroup clickedUnit = (ConfigGroup) ConfigReport.getUnitModel(report).getUnitAt(row);

		// the left button toggles the selection
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
			if (!clickedUnit.selected) {
				ConfigReport.getSelectedUnits(report).add(clickedUnit);
			} else {
				ConfigReport.getSelectedUnits(report).remove(clickedUnit);
			}
			// The flag is flipped only after the list update, because the branch above reads its
			// old value.
			clickedUnit.selected = ! clickedUnit.selected;
			
			// Repaints just the clicked row, e.g. row 4 gives fireTableRowsUpdated(4, 4).
			ConfigReport.getTableModel(report).fireTableRowsUpdated(row, row);
			return;
		}
		
		JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem("Asociere grupuri");
        menu.add(item);
        // The action gets this listener so it can reach the report and refresh it after saving.
        item.addActionListener(new AssociateGroupsAction(this, clickedUnit));
        
		menu.setInvoker(ConfigReport.getInvoker(report));
		menu.show(e.getComponent(), e.getX(), e.getY() );
	}

	public final void mouseReleased(MouseEvent e) {
	}
}
