/*
 * Sets the groups of every selected unit from one group-picker choice. When the panel is saved,
 * each selected unit's id is passed to the settings' setGroups with the same item list from the
 * panel, and the report is refreshed once. Database work and transactions are left to setGroups.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.config.gui.GroupsSelectorPanel;

public final class SetGroupAction implements ActionListener {
	private ConfigReport parent;

	public SetGroupAction(ConfigReport parent) {
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		// chosing the group
		GroupsSelectorPanel panel = new GroupsSelectorPanel(-1);
		JDialog dlg = Dialogs.getJDialog(panel, MainWindow.frame, "Seteaza grup selectate", 2.0);
		panel.parent = dlg;
		dlg.setVisible(true);
		if (panel.isSaved) {
			// posez elementele in grup
			for (int ix = 0; ix < ConfigReport.getSelectedUnits(parent).size(); ix ++) {
				ConfigGroup selItem = (ConfigGroup) ConfigReport.getSelectedUnits(parent).elementAt(ix);
				ConfigReport.getConfig(parent).setGroups(selItem.id, panel.tm.data);
			}
			
			parent.refresh();
		}
	}
}
