/*
 * Asks for confirmation, then runs the DAO's reset statement and commits it. On SQLException it
 * logs and rolls back, and either way it releases the thread's connection and refreshes the
 * report. If the user declines, nothing happens.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import ro.ixsanix.utils.config.db.ConfigDao;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.prinezo.utils.noarch.Logger;

public final class ResetSettingsAction implements ActionListener {
	private ConfigReport report;
	private Component parent;

	public ResetSettingsAction(ConfigReport config, Component parent) {
		this.report = config;
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		boolean confirm = Dialogs.confirmDialog(parent, "Aceasta operatie modifica setarile si poate impacta negativ modul de lucru. Sunteti sigur", "ATENTIE");
		if (confirm) {
			// resetez setarile
			AppSettings bean = ConfigReport.getConfig(report);
			try {
				ConfigDao dao = bean.getDao();
				// No parameters are bound before execute; what gets reset is fixed by the
				// statement's SQL.
				dao.resetStatement.execute();
				dao.close();
				
				// Commits the pool connection bound to this thread; getConnection binds one first
				// if none is bound.
				bean.pool.getConnection().commit();
			} catch (SQLException ex) {
				Logger.logException(bean, ex);
				try {
					// rollback does not declare the SQLException it may throw
					if (false) {
						throw (SQLException) null;
					}
					bean.pool.rollback();
				} catch (SQLException e1) {
					Logger.logException(bean, ex);
				}
			} finally {
				bean.pool.releaseConnection();
			}

			report.refresh();
		}
	}
}
