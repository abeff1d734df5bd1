/*
 * Saves edited group descriptions. For each unit the report marks as changed, it runs the DAO's
 * rename statement with the unit's description and id, then commits once for all of them. It
 * notifies listeners with code 101 only after that commit succeeds. On SQLException it logs and
 * rolls back through the pool, and in every case it releases the thread's connection and refreshes
 * the report.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;

import ro.ixsanix.utils.config.db.ConfigDao;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.prinezo.utils.noarch.Logger;

public final class ApplyChangesAction implements ActionListener {
	private ConfigReport report;

	public ApplyChangesAction(ConfigReport parent) {
		this.report = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		AppSettings bean = ConfigReport.getConfig(report);
		
		try {
			for(ConfigGroup gr : (Collection<ConfigGroup>) ConfigReport.getChangedUnits(report)) {
				ConfigDao dao = bean.getDao();
				int grId = gr.id;
				String newName = gr.description;
				// Binding order must match the prepared rename statement: the text is parameter 1
				// and the id parameter 2.
				dao.renameStatement.setString(1, newName);
				dao.renameStatement.setInt(2, grId);
				dao.renameStatement.execute();
				dao.close();
			}
			
			// One commit after the loop, so the renames are committed together. An exception
			// before this point goes to the rollback below instead.
			bean.pool.getConnection().commit();
			
			// notez ca modificarile s-au efectuat
			bean.notifyListeners(101);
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
			bean.pool.releaseConnection();
		}
		
		report.refresh();
	}
}
