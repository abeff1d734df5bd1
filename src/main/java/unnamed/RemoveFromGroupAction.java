/*
 * Removes each selected unit from the items ticked in a group picker, mirroring AddToGroupAction.
 * After the dialog closes with the panel's isSaved flag set, it calls removeFromGroup for each
 * (selected unit id, ticked item id) pair. Each selected unit is its own transaction, committed or
 * rolled back through the pool and released in finally. The report is refreshed once after the
 * loop.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JDialog;

import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.config.gui.GroupsSelectorPanel;
import ro.prinezo.utils.noarch.Logger;

public final class RemoveFromGroupAction implements ActionListener {
	private ConfigReport report;

	public RemoveFromGroupAction(ConfigReport parent) {
		this.report = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		// chosing the group
		GroupsSelectorPanel panel = new GroupsSelectorPanel(-1);
		JDialog dlg = Dialogs.getJDialog(panel, MainWindow.frame, "Sterge selectate din grup", 2.0);
		panel.parent = dlg;
		dlg.setVisible(true);
		if (panel.isSaved) {
			// scot elementele din grup
			for (int ix = 0; ix < ConfigReport.getSelectedUnits(report).size(); ix ++) {
				ConfigGroup selItem = (ConfigGroup) ConfigReport.getSelectedUnits(report).elementAt(ix);
				
				AppSettings bean = ConfigReport.getConfig(report);
				int groupId = selItem.id;
				Vector subUnits = panel.tm.data;

				try {
					// dezasociem grupurile
					for (int ix2 = 0; ix2 < subUnits.size(); ix2++) {
						SelectableItem gr = (SelectableItem)subUnits.elementAt(ix2);
						// Unticked items are left as they are.
						if(gr.selected) {
							bean.getDao().removeFromGroup(groupId, gr.id);
						}
					}
					
					// With 3 selected units and 2 ticked items this commit runs 3 times, after 2
					// removeFromGroup calls each. A failure on unit 2 leaves unit 1's removals
					// committed.
					bean.pool.commit();
				} catch (SQLException ex) {
					Logger.logException(bean, ex);
					try {
						// rollback does not declare the SQLException it may throw
						if (false) {
							throw (SQLException) null;
						}
						bean.pool.rollback();
					} catch (SQLException e1) {
						Logger.logException(bean, e1);
					}
				} finally {
					// Runs after a failure too, unbinding the thread and waking waiters before the
					// next unit.
					bean.pool.releaseConnection();
				}
			}
			
			report.refresh();
		}
	}
}
