package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;


import ro.ixsanix.utils.users.db.UsersImpl;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * Who uses the program: the logged-in user, the login check against the users table, and the
 * prompts that ask a user with a given right to authenticate.
 */
public final class AuthManager implements UserLogInterface {

    /**
     * Created on first use by getInstance; synchronized so only one instance is made.
     */
    private static AuthManager instance;

    private final ConnectionPool pool = ConnectionPool.getInstance();

    // utilizatorul logat in fereastra principala
    public Waiter current;

    private AuthManager() {}

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Asks the pool for a UsersImpl on this connection and registers one on a miss, repeating
     * until one comes back.
     */
    public final synchronized UsersImpl getDao() {
        UsersImpl dao = null;
        PooledConnection pcon = pool.getConnection();
        while (dao == null) {
            dao = (UsersImpl) pool.getStatement(UsersImpl.class, pcon);
            if (dao == null) {
                pool.registerStatement(UsersImpl.class.getName(), pcon);
            }
        }
        return dao;
    }

    /**
     * The active user with this login and password, or null.
     */
    public synchronized Waiter login(String login, String password) {
        try {
            UsersImpl dao = getDao();
            // The DAO's prepared statement is shared; these methods are synchronized so callers do
            // not overwrite each other's parameter.
            dao.selectUserByLoginStatement.setString(1, login);
            try (ResultSet rs = dao.selectUserByLoginStatement.executeQuery()) {
                if (rs.next()) {
                    Waiter user = UsersImpl.toUser(rs);
                    // Plain exact comparison; a user whose stored password is null never logs in.
                    if (user.password != null && user.password.equals(password)) {
                        return user;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    /**
     * The active user whose card (cod_autentificare) has this code, or null; its accountId is the
     * user's id (the presence of employees is kept by it, PresenceDao).
     */
    public Waiter findContext(String code) {
        PooledConnection pc = ConnectionPool.getInstance().getConnection();
        int id = -1;
        // Only rows with status 1 match; if several users share the code, the first row's id is
        // used.
        try (java.sql.PreparedStatement st = pc.connection.prepareStatement("select id from users where cod_autentificare = ? and status = 1")) {
            st.setString(1, code);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    id = rs.getInt(1);
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        // id stays -1 when no row matched or the query failed, which gives null.
        Waiter w = id < 0 ? null : getWaiter(id);
        if (w != null) {
            w.accountId = w.id;
        }
        return w;
    }

    // utilizatorii activi din grupul cu aceasta eticheta (ex. "group_fo_users")
    public synchronized Vector<Waiter> listGroupUsers(String groupLabel) {
        Vector<Waiter> users = new Vector<Waiter>();
        try {
            UsersImpl dao = getDao();
            dao.selectUsersByGroupLabelStatement.setString(1, groupLabel);
            try (ResultSet rs = dao.selectUsersByGroupLabelStatement.executeQuery()) {
                while (rs.next()) {
                    users.add(UsersImpl.toUser(rs));
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return users;
    }

    /**
     * Reads the whole group list on each call.
     */
    public boolean isMember(int idUser, String groupLabel) {
        for (Waiter user : listGroupUsers(groupLabel)) {
            if (user.id == idUser) {
                return true;
            }
        }
        return false;
    }

    // utilizatorul activ cu acest login, sau null
    public synchronized Waiter findUser(String login) {
        try {
            UsersImpl dao = getDao();
            dao.selectUserByLoginStatement.setString(1, login);
            try (ResultSet rs = dao.selectUserByLoginStatement.executeQuery()) {
                // Only the first matching row is used.
                return rs.next() ? UsersImpl.toUser(rs) : null;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        }
    }

    public Waiter getWaiter(int id) {
        return getDao().getUserById(id);
    }

    public Waiter findWaiter(int id) {
        return getWaiter(id);
    }

    // the waiter who logs in to confirm (the order window)
    public Waiter findWaiter(Component parent, String right) {
        return authenticate(parent, right);
    }

    // utilizatorii "god" au toate drepturile
    public synchronized boolean hasFullAccess(int idUser) {
        // With a null right, keys.label = null is never true in SQL, so only is_god counts.
        return hasRight(idUser, null);
    }

    /**
     * True when the user is a "god" user, or holds the right (a permission's key label) on some
     * screen; a null right asks for full access.
     */
    synchronized boolean hasRight(int idUser, String right) {
        // Either half of the union returning a row means yes; both id parameters are the same
        // user.
        try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
                "select 1 from users where id = ? and is_god = 1 union select 1 from gui_permissions "
                        + "inner join permissions on gui_permissions.id_permission = permissions.id "
                        + "inner join keys on permissions.id_key = keys.id where gui_permissions.id_user = ? and keys.label = ?")) {
            st.setInt(1, idUser);
            st.setInt(2, idUser);
            st.setString(3, right);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            // On a database error the pool's transaction is rolled back and the answer is false.
            pool.rollback();
            return false;
        }
    }

    /**
     * Asks for a login and password; returns the user when they are right and the user holds the
     * right (any user when the right is empty), else says why and returns null.
     */
    public Waiter authenticate(Component parent, String right) {
        JTextField loginField = new JTextField(15);
        JPasswordField passwordField = new JPasswordField(15);
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.add(new JLabel("Utilizator"));
        panel.add(loginField);
        panel.add(new JLabel("Parola"));
        panel.add(passwordField);
        // Cancel or closing the window returns null without a message.
        if (JOptionPane.showConfirmDialog(parent, panel, "Autentificare", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return null;
        }
        Waiter user = login(loginField.getText(), new String(passwordField.getPassword()));
        if (user == null) {
            Dialogs.errorDialog(parent, "Utilizator sau parola incorecta", Messages.nuPotContinua);
            return null;
        }
        // The right is checked only when Validators.correctString accepts it; otherwise any user
        // with the right password passes.
        if (Validators.correctString(right) && !hasRight(user.id, right)) {
            Dialogs.errorDialog(parent, "Nu aveti dreptul: " + right, Messages.nuPotContinua);
            return null;
        }
        return user;
    }

    public Waiter authorize(Component parent, String right) {
        return authenticate(parent, right);
    }

    /**
     * Picks a user from the list of active users; realUsersOnly leaves out the virtual ones. Null
     * when the choice is cancelled.
     */
    public Waiter chooseWaiter(Component parent, boolean realUsersOnly, boolean cancelable) {
        Vector users;
        try {
            // 0 keeps the real users only; -1 is the whole list, as chooseList uses.
            users = getDao().findUsersByVirtual(realUsersOnly ? 0 : -1);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        }
        JComboBox combo = new JComboBox(users);
        int option = JOptionPane.showConfirmDialog(parent, combo, "Alegeti utilizatorul",
                cancelable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION);
        return option == JOptionPane.OK_OPTION ? (Waiter) combo.getSelectedItem() : null;
    }

    // utilizatorii activi, pentru alegere dintr-o lista
    Vector chooseList() {
        try {
            return getDao().findUsersByVirtual(-1);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    public Waiter selectWaiter(Component parent, boolean realUsersOnly, boolean cancelable) {
        return chooseWaiter(parent, realUsersOnly, cancelable);
    }

    // jurnalul utilizatorului logat (user_log)
    @Override
    public synchronized void log(String text) {
        // With no logged-in user nothing is written.
        if (current == null) {
            return;
        }
        try {
            getDao().addLog(current.id, text);
            // Each entry is committed on its own; a failure rolls it back.
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.rollback();
        }
    }

    // the same prompt under the name the order screens' menu items use
    public Waiter requestWaiter(Component parent, String right) {
        return authenticate(parent, right);
    }

    /**
     * The administration screen of this kind, built, when the licence and the logged-in user's
     * rights let the user open it; null when it can not be built.
     */
    public ro.ixsanix.utils.users.gui.AdministrationPanel getAdministrationPanel(AdminPanelType type) throws AuthorizationException {
        // The user must be logged in and the screen's class listed among the user's allowed
        // screens.
        if (current == null || !MainWindow.allowedScreens(current).containsKey(type.className)) {
            throw new AuthorizationException(type.name());
        }
        try {
            ro.ixsanix.utils.users.gui.AdministrationPanel panel = (ro.ixsanix.utils.users.gui.AdministrationPanel) Class
                    .forName(type.className).getDeclaredConstructor().newInstance();
            // Set before doStuff so the screen can already write to the log while it is built.
            panel.userLogInterface = this;
            panel.doStuff();
            return panel;
        } catch (ReflectiveOperationException e) {
            Logger.logException(this, e);
            // A class that can not be built gives null, not AuthorizationException.
            return null;
        }
    }
}
