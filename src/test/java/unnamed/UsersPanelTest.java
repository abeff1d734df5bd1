/*
 * Adds a user through the users tab of AdminPanel, checks that the same login is refused a second
 * time, then changes the password. Each step is checked by trying AuthManager.login with the old
 * and new passwords.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.AdminPanel;
import ro.ixsanix.utils.users.gui.UsersPanel;

public class UsersPanelTest {

    @Test
    public void addUserThenChangeItsPassword() throws Exception {
        TestDb.open();
        // Rows that refer to users are deleted together with any earlier 'maria', so the add
        // starts from a clean state.
        TestDb.sql("delete from user_log; delete from users_groups; delete from gui_permissions; delete from users where login = 'maria'");
        AdminPanel admin = new AdminPanel();
        admin.doStuff();
        JTabbedPane tabs = Screens.all(admin, JTabbedPane.class).get(0);
        // The tab is found by its title, not its position.
        UsersPanel panel = (UsersPanel) tabs.getComponentAt(tabs.indexOfTab(Messages.utilizatori));

        List<JTextField> fields = Screens.all(panel, JTextField.class);
        fields.get(0).setText("maria");
        fields.get(1).setText("Maria");
        Screens.all(panel, JPasswordField.class).get(0).setText("unu");
        Screens.press(panel, Messages.adauga);
        assertNotNull(AuthManager.getInstance().login("maria", "unu"));

        // the same login again is refused
        fields.get(0).setText("maria");
        Screens.all(panel, JPasswordField.class).get(0).setText("doi");
        DialogWatcher watcher = new DialogWatcher("OK");
        Screens.press(panel, Messages.adauga);
        watcher.interrupt();
        // A single dialog shows the refusal, so the duplicate login was turned down once.
        assertEquals(1, watcher.messages.size());

        javax.swing.JTable users = Screens.all(panel, javax.swing.JTable.class).get(0);
        int row = 0;
        // The new user's row is found by searching column 0, because its position depends on the
        // other users in the table.
        while (!"maria".equals(users.getValueAt(row, 0))) {
            row++;
        }
        Screens.clickRow(users, row);
        Screens.all(panel, JPasswordField.class).get(0).setText("doi");
        Screens.press(panel, Messages.schimbaParola);
        // After the change the old password fails and the new one works.
        assertNull(AuthManager.getInstance().login("maria", "unu"));
        assertNotNull(AuthManager.getInstance().login("maria", "doi"));
    }
}
