/*
 * Walks the report's units by index and inverts each one's selection. Selected units are cleared
 * and removed from the selected list, and unselected ones are set and added. With five units
 * walked and two selected, the other three end up selected. The whole table is then told its data
 * changed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.config.gui.ConfigReport;

public final class ToggleAllAction implements ActionListener {
	private ConfigReport parent;

	public ToggleAllAction(ConfigReport parent) {
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		for (int ix = 0; ix < ConfigReport.getAllUnits(parent).size(); ix++) {
			ConfigGroup unit = (ConfigGroup) ConfigReport.getUnits(parent).elementAt(ix);
			if (unit.selected) {
				unit.selected = false;
				ConfigReport.getSelectedUnits(parent).remove(unit);
			} else {
				ConfigReport.getSelectedUnits(parent).add(unit);
				unit.selected = true;
			}
		}
		ConfigReport.getDataModel(parent).fireTableDataChanged();
	}
}
