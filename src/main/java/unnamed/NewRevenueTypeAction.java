/*
 * Prompts for a new revenue type and its account and inserts them through the commons DAO's
 * prepared statement, then reloads the report's revenue types. A missing type stops the action,
 * and a missing account is stored as an empty string once the user confirms. Insert failures are
 * logged and rolled back, and the connection is released in every case.
 */
package unnamed;


import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import ro.ixsanix.contabilitate.db.CommonsDao;
import ro.ixsanix.contabilitate.gui.FacturiClientiReport;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class NewRevenueTypeAction implements ActionCallback {
	private FacturiClientiReport report;
	private Component parent;

	public NewRevenueTypeAction(final FacturiClientiReport report, final Component parent) {
		this.report = report;
		this.parent = parent;
	}

	@Override
	public final void execute() {
		final String type = JOptionPane.showInputDialog(parent, "Tip venit nou", "");
		// Both prompts are shown before either answer is checked, so the account is asked for even
		// when the type will be rejected.
		String account = JOptionPane.showInputDialog(parent, "Cont Analitic sau sintetic", "");
		if (!Validators.correctString(type)) {
			Dialogs.errorDialog(parent, "Nu ati ales tipul de venit", Messages.nuPotContinua);
			return;
		}
		if (!Validators.correctString(account)) {
			if (!Dialogs.confirmDialog(parent, "Nu ati ales contul. Continuam", Messages.confirmare))
				return;
			account = "";
		}
		final DbManager manager = DbManager.getInstance();
		try {
			final CommonsDao dao = manager.getCommonsDao();
			// Parameter 1 is the account and parameter 2 is the type.
			dao.insertRevenueTypeStatement.setString(1, account);
			dao.insertRevenueTypeStatement.setString(2, type);
			dao.insertRevenueTypeStatement.execute();
			manager.connection.commit();
		} catch (Exception e) {
			Logger.logException(manager, e);
			try {
				manager.connection.rollback();
			} catch (SQLException e1) {
				Logger.logException(manager, e1);
			}
		} finally {
			manager.connection.release();
		}
		// This runs after a failed insert as well, so the list is reloaded either way.
		FacturiClientiReport.refreshRevenueTypes(report);
	}
}
