/*
 * Adds each selected unit to the items ticked in a group picker. It shows a GroupsSelectorPanel in
 * a dialog and, once setVisible returns, acts only if the panel's isSaved flag is set. For each
 * (selected unit id, ticked item id) pair it calls addToGroup through the DAO. Each selected unit
 * is its own transaction, committed or rolled back through the pool and released in finally, and
 * the report is refreshed once at the end.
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

public final class AddToGroupAction implements ActionListener {
	private ConfigReport report;

	public AddToGroupAction(ConfigReport parent) {
		this.report = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		// chosing the group
		GroupsSelectorPanel panel = new GroupsSelectorPanel(-1);
		JDialog dlg = Dialogs.getJDialog(panel, MainWindow.frame, "Adauga selectate in grup", 2.0);
		panel.parent = dlg;
		dlg.setVisible(true);
		// Nothing is written unless the panel's isSaved flag is set after the dialog closes.
		if (panel.isSaved) {
			// posez elementele in grup
			for (int ix = 0; ix < ConfigReport.getSelectedUnits(report).size(); ix ++) {
				ConfigGroup selItem = (ConfigGroup) ConfigReport.getSelectedUnits(report).elementAt(ix);
				
				AppSettings bean = ConfigReport.getConfig(report);
				int groupId = selItem.id;
				Vector subUnits = panel.tm.data;

				try {
					// asociem grupri
					for (int ix2 = 0; ix2 < subUnits.size(); ix2++) {
						SelectableItem gr = (SelectableItem)subUnits.elementAt(ix2);
						// Only ticked items are associated; unticked ones are skipped, not removed
						// from the group.
						if(gr.selected) {
							bean.getDao().addToGroup(groupId, gr.id);
						}
					}
					
					// pool.commit commits the connection bound to this thread, or binds a free one
					// if none is bound. So a failure on the second unit leaves the first unit's
					// rows committed.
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
					// Runs after a failure too, so the thread is unbound and threads waiting in
					// getConnection are woken before the next unit.
					bean.pool.releaseConnection();
				}
			}
			// Refreshed once after all selected units, not once per unit.
			report.refresh();
		}
	}
}
