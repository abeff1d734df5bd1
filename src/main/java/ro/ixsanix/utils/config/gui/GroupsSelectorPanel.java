/*
 * Loads the groups for one setting into a two-column model (group name and tick box) while the
 * panel is built, then shows them with save and cancel buttons. The caller puts the panel in a
 * dialog and sets parent, which getDialog returns. save marks isSaved; after the dialog closes,
 * the caller reads isSaved and the ticked rows in tm.
 */
package ro.ixsanix.utils.config.gui;

import java.awt.BorderLayout;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.utils.config.db.ConfigDao;
import ro.prinezo.utils.noarch.Logger;

import unnamed.AppSettings;
import unnamed.CancelPanelAction;
import unnamed.ConfirmPanelAction;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.SelectionTableModel;

/**
 * The settings groups to tick, in a dialog: the groups holding the setting settingId come ticked
 * (none for -1). isSaved tells whether the user confirmed; tm.data holds the choices.
 */
public class GroupsSelectorPanel extends JPanel {

	public JDialog parent;
	public boolean isSaved = false;
	public ObjectTableModel tm;

	public GroupsSelectorPanel(int settingId) {
		super(new BorderLayout());
		tm = new ObjectTableModel(new String[] { Messages.grup, "" }, new Class[] { String.class, Boolean.class },
				new SelectionTableModel());
		AppSettings settings = AppSettings.getInstance();
		// A read failure is logged and rolled back, leaving the list empty; the connection is
		// released either way.
		try {
			ConfigDao dao = settings.getDao();
			Vector groups = dao.getGroups(settingId);
			dao.close();
			settings.pool.commit();
			tm.setRows(groups);
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			settings.pool.rollback();
		} finally {
			settings.pool.releaseConnection();
		}
		add(new JScrollPane(new JTable(tm)), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton(Messages.salveaza);
		ok.addActionListener(new ConfirmPanelAction(this));
		buttons.add(ok);
		JButton cancel = new JButton(Messages.renunta);
		cancel.addActionListener(new CancelPanelAction(this));
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Returns null until the caller assigns parent.
	 */
	public static JDialog getDialog(GroupsSelectorPanel panel) {
		return panel.parent;
	}

	public static void save(GroupsSelectorPanel panel) {
		panel.isSaved = true;
	}
}
