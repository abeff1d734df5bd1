/*
 * Popup-menu action that picks groups for one clicked unit. It opens a GroupsSelectorPanel seeded
 * with that unit's id. If the panel is saved, it passes the unit id and the panel's item list to
 * the settings' setGroups, then refreshes the report held by the mouse listener that created it.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.config.gui.GroupsSelectorPanel;

final class AssociateGroupsAction implements ActionListener {
	private ConfigGroup selectedUnit;
	private ConfigTableMouseListener parent;
	
	AssociateGroupsAction(ConfigTableMouseListener parent, ConfigGroup clickedUnit) {
		this.parent = parent;
		this.selectedUnit = clickedUnit;
	}

	public final void actionPerformed(ActionEvent e) {
		GroupsSelectorPanel panel = new GroupsSelectorPanel(selectedUnit.id);
		JDialog dlg = Dialogs.getJDialog(panel, MainWindow.frame, "Asociere grupuri - "+selectedUnit.name, 2.0);
		panel.parent = dlg;
		dlg.setVisible(true);
		if (panel.isSaved) {
			ConfigReport.getConfig(parent.report).setGroups(selectedUnit.id, panel.tm.data);
			
			parent.report.refresh();
		}
	}
}
