/*
 * Swing frame for managing users, laid out in three columns: the users with their form, the user's
 * groups as ticked rows, and the user's rights per screen. Clicking a user row calls select, which
 * fills the form and loads that user's groups and rights. Every database step runs through inWork,
 * which commits on success, rolls back on an SQLException and always releases the pool's
 * connection. The actions that change a user read selectedUser, which select sets and reset
 * clears. After a change the screen reloads: reset after adding or deleting a user, select after
 * changing groups or rights.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import unnamed.Dialogs;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.users.db.UsersImpl;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AuthManager;
import unnamed.BaseFrame;
import unnamed.CellModel;
import unnamed.ConnectionPool;
import unnamed.GuiPanel;
import unnamed.GuiPermission;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.SelectableItem;
import unnamed.SelectionTableModel;
import unnamed.Waiter;

/**
 * The users: add one, change a user's password, delete one, and set the clicked user's groups and
 * rights on the screens.
 */
public class UsersPanel extends BaseFrame {

	/**
	 * Gives the DAO through getDao(), the logged-in user through current, and log(), which records
	 * each change made here.
	 */
	private final AuthManager auth;
	/**
	 * The shared pool whose connection inWork commits, rolls back and releases.
	 */
	private final ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * The user last clicked; null after reset. changePassword, deleteUser, saveGroups, addRight
	 * and clearRights do nothing while it is null, and changePassword also shows an error.
	 */
	private Waiter selectedUser;

	final JTextField loginField = new JTextField(12);
	final JTextField nameField = new JTextField(12);
	final JPasswordField passwordField = new JPasswordField(12);
	final JComboBox panelCombo = new JComboBox();
	final JComboBox permissionCombo = new JComboBox();

	/**
	 * Rows are Waiter objects: column 0 shows the login, column 1 the name.
	 */
	final ObjectTableModel usersModel = new ObjectTableModel(new String[] { Messages.login, Messages.nume },
			new Class[] { String.class, String.class },
			readOnly((row, column) -> column == 0 ? ((Waiter) row).login : ((Waiter) row).name));
	/**
	 * Rows are the SelectableItems that select builds, one per group, ticked where the user is a
	 * member; saveGroups reads their selected flags.
	 */
	final ObjectTableModel groupsModel = new ObjectTableModel(new String[] { Messages.grup, "" },
			new Class[] { String.class, Boolean.class }, new SelectionTableModel());
	/**
	 * Rows are GuiPermission objects: column 0 is the screen's name, column 1 the right's name.
	 */
	final ObjectTableModel rightsModel = new ObjectTableModel(new String[] { Messages.ecran, Messages.drept },
			new Class[] { String.class, String.class },
			readOnly((row, column) -> column == 0 ? ((GuiPermission) row).panelName : ((GuiPermission) row).permissionName));

	public UsersPanel(AuthManager auth) {
		this.auth = auth;
		setLayout(new GridLayout(1, 3));
		final JTable usersTable = new JTable(usersModel);
		// rowAtPoint returns -1 for a click below the last row, and that click is ignored.
		usersTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = usersTable.rowAtPoint(e.getPoint());
				if (row >= 0) {
					select((Waiter) usersModel.getRow(row));
				}
			}
		});
		// The table spans both MigLayout columns, each label and field share a row, and "split 3"
		// puts the three buttons in one cell.
		JPanel users = new JPanel(new MigLayout("fill", "[][grow]"));
		users.add(new JScrollPane(usersTable), "span 2, grow, push, wrap");
		users.add(new JLabel(Messages.login));
		users.add(loginField, "growx, wrap");
		users.add(new JLabel(Messages.nume));
		users.add(nameField, "growx, wrap");
		users.add(new JLabel(Messages.parola));
		users.add(passwordField, "growx, wrap");
		users.add(button(Messages.adauga, e -> addUser()), "span 2, split 3");
		users.add(button(Messages.schimbaParola, e -> changePassword()));
		users.add(button(Messages.sterge, e -> deleteUser()));
		users.setBorder(new TitledBorder(Messages.utilizatori));
		add(users);

		JPanel groups = new JPanel(new MigLayout("fill"));
		groups.add(new JScrollPane(new JTable(groupsModel)), "grow, push, wrap");
		groups.add(button(Messages.salveaza, e -> saveGroups()));
		groups.setBorder(new TitledBorder(Messages.grupuri));
		add(groups);

		JPanel rights = new JPanel(new MigLayout("fill", "[grow][grow]"));
		rights.add(new JScrollPane(new JTable(rightsModel)), "span 2, grow, push, wrap");
		rights.add(panelCombo, "growx");
		rights.add(permissionCombo, "growx, wrap");
		rights.add(button(Messages.adauga, e -> addRight()), "span 2, split 2");
		rights.add(button(Messages.sterge, e -> clearRights()));
		rights.setBorder(new TitledBorder(Messages.drepturi));
		add(rights);
		// Called at the end of the constructor, so the users, screens and rights are read once the
		// frame is built.
		reset();
	}

	// celulele unui tabel needitabil: valoarea coloanei din obiectul randului
	private static CellModel readOnly(final java.util.function.BiFunction<Object, Integer, Object> value) {
		// The function gets the row's object and the column index; setValueAt does nothing, so
		// nothing typed is kept.
		return new CellModel() {
			public Object getValueAt(int row, int column, Vector data) {
				return value.apply(data.elementAt(row), column);
			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public void setValueAt(Object value, int row, int column, Vector data) {
			}
		};
	}

	/** A piece of work on the thread's connection. */
	private interface Work {
		/**
		 * May throw SQLException, so that inWork can roll the work back.
		 */
		void run() throws SQLException;
	}

	// the work, committed; an SQL error is logged and rolled back; the connection is released. True when committed.
	private boolean inWork(Work work) {
		// For example, if the insert in addUser fails, the error is logged, the transaction is
		// rolled back and false is returned. The finally block releases the connection on success
		// and on failure. An unchecked exception skips both commit and rollback, but the
		// connection is still released.
		try {
			work.run();
			pool.commit();
			return true;
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			pool.rollback();
			return false;
		} finally {
			pool.releaseConnection();
		}
	}

	private static JButton button(String text, java.awt.event.ActionListener action) {
		JButton button = new JButton(text);
		button.addActionListener(action);
		return button;
	}

	private int language() {
		// The logged-in user's idLanguage, or 1 when nobody is logged in. It is passed to every
		// query here that takes a language.
		return auth.current != null ? auth.current.idLanguage : 1;
	}

	/** Reads the users, screens and rights again; nobody is selected. */
	@Override
	public void reset() {
		// The selection is cleared first, so the actions stay inert until a user is clicked again.
		selectedUser = null;
		loginField.setText("");
		nameField.setText("");
		passwordField.setText("");
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			usersModel.setRows(dao.findUsersByVirtual(-1));
			// Each combo is emptied before it is refilled, so calling reset again does not
			// duplicate items. Screens come from UsersImpl.toPanel; rights become unticked
			// SelectableItems with their id and name.
			panelCombo.removeAllItems();
			dao.selectAllPanelsStatement.setInt(1, language());
			ResultSet rs = dao.selectAllPanelsStatement.executeQuery();
			while (rs.next()) {
				panelCombo.addItem(UsersImpl.toPanel(rs));
			}
			rs.close();
			permissionCombo.removeAllItems();
			dao.selectAllPermissionsStatement.setInt(1, language());
			rs = dao.selectAllPermissionsStatement.executeQuery();
			while (rs.next()) {
				permissionCombo.addItem(new SelectableItem(rs.getInt("id"), rs.getString("permission"), false));
			}
			rs.close();
		});
		// The group and right tables are emptied because no user is selected.
		groupsModel.setRows(new Vector());
		rightsModel.setRows(new Vector());
	}

	/** Shows the user in the form, with the groups and rights. */
	void select(Waiter user) {
		selectedUser = user;
		loginField.setText(user.login);
		nameField.setText(user.name);
		// The password field always starts empty and is never filled from the user.
		passwordField.setText("");
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			Vector userGroups = dao.getGroupsByUser(user.id, language());
			Vector groups = new Vector();
			dao.selectAllGroupsStatement.setInt(1, language());
			ResultSet rs = dao.selectAllGroupsStatement.executeQuery();
			while (rs.next()) {
				int id = rs.getInt("id");
				boolean member = false;
				// A group is ticked when its id matches any group the user belongs to. For
				// example, with groups 1 to 5 and membership in 2 and 5, only rows 2 and 5 are
				// ticked.
				for (Object o : userGroups) {
					member |= ((unnamed.Group) o).id == id;
				}
				groups.add(new SelectableItem(id, rs.getString("name"), member));
			}
			rs.close();
			groupsModel.setRows(groups);
			rightsModel.setRows(dao.getPermissionsByUser(user.id, language()));
		});
	}

	/** A new user from the form; the login must be free. */
	void addUser() {
		// The login is trimmed but the password is not. When either fails
		// Validators.correctString, only an error is shown and the database is not touched.
		String login = loginField.getText().trim();
		String password = new String(passwordField.getPassword());
		if (!Validators.correctString(login) || !Validators.correctString(password)) {
			Dialogs.errorDialog(this, Messages.completatiCorectCampurile, Messages.nuPotContinua);
			return;
		}
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			dao.findUserByLoginStatement.setString(1, login);
			ResultSet rs = dao.findUserByLoginStatement.executeQuery();
			// Any row found means the login is taken; the check and the insert run in the same
			// unit of work.
			boolean taken = rs.next();
			rs.close();
			if (taken) {
				Dialogs.errorDialog(this, Messages.codDejaFolosit, Messages.nuPotContinua);
			} else {
				dao.addUser(new Waiter(-1, login, password, nameField.getText().trim(), language(), "", "", false));
				auth.log("utilizator nou " + login);
			}
		});
		// Runs whether or not the user was added, so the list is reloaded and the form is cleared.
		reset();
	}

	/** The selected user's password becomes the one typed in the form. */
	void changePassword() {
		String password = new String(passwordField.getPassword());
		if (selectedUser == null || !Validators.correctString(password)) {
			Dialogs.errorDialog(this, Messages.completatiCorectCampurile, Messages.nuPotContinua);
			return;
		}
		// The local keeps the user that the update and the later password assignment refer to.
		Waiter user = selectedUser;
		if (inWork(() -> {
			UsersImpl dao = auth.getDao();
			// Every column is written from the user object as it was loaded; only the password
			// comes from the form.
			dao.updateUserStatement.setString(1, password);
			dao.updateUserStatement.setInt(2, user.idLanguage);
			dao.updateUserStatement.setString(3, user.login);
			dao.updateUserStatement.setString(4, user.name);
			dao.updateUserStatement.setString(5, user.codAutentificare);
			dao.updateUserStatement.setString(6, user.codUnic);
			dao.updateUserStatement.setInt(7, user.id);
			dao.updateUserStatement.execute();
			auth.log("parola schimbata " + user.login);
		})) {
			// Changed in memory only when the work committed, so a failed update leaves the Waiter
			// unchanged.
			user.password = password;
		}
		passwordField.setText("");
	}

	void deleteUser() {
		// Nothing happens when no user is selected or when the confirmation is declined.
		if (selectedUser == null || !Dialogs.confirmDialog(this, Messages.sterge + " " + selectedUser.login + "?", Messages.confirmare)) {
			return;
		}
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			// Runs deactivateUserStatement on the user's id; the reset afterwards clears the
			// selection.
			dao.deactivateUserStatement.setInt(1, selectedUser.id);
			dao.deactivateUserStatement.execute();
			auth.log("utilizator sters " + selectedUser.login);
		});
		reset();
	}

	/** The selected user's groups become the ticked ones. */
	void saveGroups() {
		if (selectedUser == null) {
			return;
		}
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			// All of the user's group links are deleted, then one is added per ticked row. This
			// happens in one commit, so a failure also undoes the delete.
			dao.deleteUserGroupsStatement.setInt(1, selectedUser.id);
			dao.deleteUserGroupsStatement.execute();
			for (Object o : groupsModel.data) {
				if (((SelectableItem) o).selected) {
					dao.addUserToGroup(selectedUser.id, ((SelectableItem) o).id);
				}
			}
		});
		// Reloads from the database, so the ticks show what was actually saved.
		select(selectedUser);
	}

	/** Gives the selected user the chosen right on the chosen screen. */
	void addRight() {
		// Needs a user, a screen and a right; otherwise it returns silently.
		if (selectedUser == null || panelCombo.getSelectedItem() == null || permissionCombo.getSelectedItem() == null) {
			return;
		}
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			dao.insertPermissionStatement.setInt(1, selectedUser.id);
			// Screen items are GuiPanel and right items are SelectableItem, because reset filled
			// the combos that way.
			dao.insertPermissionStatement.setInt(2, ((GuiPanel) panelCombo.getSelectedItem()).id);
			dao.insertPermissionStatement.setInt(3, ((SelectableItem) permissionCombo.getSelectedItem()).id);
			dao.insertPermissionStatement.execute();
		});
		select(selectedUser);
	}

	/** Takes all rights from the selected user. */
	void clearRights() {
		if (selectedUser == null) {
			return;
		}
		inWork(() -> {
			UsersImpl dao = auth.getDao();
			// Removes every right the user has, on all screens.
			dao.deleteUserPermissionsStatement.setInt(1, selectedUser.id);
			dao.deleteUserPermissionsStatement.execute();
		});
		// Reloads the user, which leaves the rights table empty after a committed delete.
		select(selectedUser);
	}
}
