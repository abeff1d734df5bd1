/*
 * Asks the user for a group name and inserts it with the DAO's insert-group statement. It commits
 * through the pool, or logs and rolls back on SQLException, and releases the thread's connection
 * in every case. The report is not refreshed by this action.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import ro.ixsanix.utils.config.db.ConfigDao;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.prinezo.utils.noarch.Logger;

public final class CreateGroupAction implements ActionListener {
	private ConfigReport report;
	private Component parent;

	public CreateGroupAction(ConfigReport config, Component parent) {
		this.report = config;
		this.parent = parent;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		// alegem numele grupului
		String groupName = JOptionPane.showInputDialog(parent, Messages.grup, "");

		// inseram grupul
		AppSettings bean = ConfigReport.getConfig(report);
		try {
			ConfigDao dao = bean.getDao();
			
			final String name = groupName;
			// The name is parameter 1 of the prepared insert statement.
			dao.insertGroupStatement.setString(1, name);
			dao.insertGroupStatement.execute();
			
			dao.close();
			// Goes through the pool, so it commits the connection bound to this thread, binding
			// one first if none is.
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
			bean.pool.releaseConnection();
		}
	}
}
