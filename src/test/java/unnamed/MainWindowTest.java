/*
 * Starts the application's main window once for all tests. The setup seeds a god user "ion", a
 * sample screen registered under the Restaurant panel, and the monitorizare module. The tests then
 * drive the login form through its fields and first button, with DialogWatchers catching the
 * messages. One test checks failed and locked logins, then a licensed login that lists and opens
 * the sample screen. Another checks the module menu, and a third checks that an unlicensed screen
 * is refused. The tests share the static window and AuthManager state, so a watcher left running
 * would answer the next test's dialogs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainWindowTest {

    /** A screen as the main window hosts them. */
    public static class SampleScreen extends BaseFrame {
        /**
         * Set by doStuff, so the test can tell that the window built the screen it opened.
         */
        boolean built;

        @Override
        public void doStuff() {
            built = true;
        }
    }

    @BeforeClass
    public static void openMainWindow() throws Exception {
        TestDb.open();
        // Clears the log and any earlier test users, so the user_log check later sees this run's
        // rows.
        TestDb.sql("delete from user_log; delete from users where login in ('ion', 'ana')");
        TestDb.sql("insert into users(name, password, login, is_god) values ('Ion', 'secret', 'ion', 1)");
        TestDb.sql("insert into keys(label) values ('SampleScreen')");
        TestDb.sql("insert into messages(id_key, id_lang, label) select id, 1, 'Ecran proba' from keys where label = 'SampleScreen'");
        // Registers the sample class as a screen under the panel keyed "Restaurant", with the
        // label "Ecran proba" in language 1.
        TestDb.sql("insert into gui_panels(id_key, classname, id_parent) select k.id, '" + SampleScreen.class.getName()
                + "', p.id from keys k, gui_panels p join keys r on p.id_key = r.id where k.label = 'SampleScreen' and r.label = 'Restaurant'");
        AppSettings3.apply(AppSettings.load());
        RestaurantMain app = ModulesTest.programBehindTheLicence();
        app.loadModules(new String[] {"-modules", "monitorizare"}, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
        SwingUtilities.invokeAndWait(() -> {
            // A fresh frame on the event thread, opened with the loaded modules so their menu
            // items exist.
            MainWindow.frame = new JFrame();
            MainWindow.open("test", ImageLoader.load("none.jpg"), app.modules);
        });
    }

    /** The licence found valid: its apps' screens loaded as LicenseController.loadPanels does. */
    static void licenceAllows(String app) throws Exception {
        // Invokes the private loadPanels(Vector, Vector) by reflection, with the one app and an
        // empty second list.
        Method loadPanels = LicenseController.class.getDeclaredMethod("loadPanels", Vector.class, Vector.class);
        loadPanels.setAccessible(true);
        Vector<String> apps = new Vector<>();
        apps.add(app);
        loadPanels.invoke(LicenseController.getInstance(), apps, new Vector<String>());
    }

    /**
     * Depth-first in component order: each child is tested before the search goes into it, so the
     * first match met, however deep, is returned. Returns null when none is found.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void login(String user, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            find(MainWindow.contentPanel, JTextField.class).setText(user);
            find(MainWindow.contentPanel, JPasswordField.class).setText(password);
        });
        // The login form's submit button is taken to be the first button in the content panel.
        JButton button = find(MainWindow.contentPanel, JButton.class);
        SwingUtilities.invokeAndWait(button::doClick);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheUserLogsInToTheLicensedScreens() throws Exception {
        DialogWatcher user = new DialogWatcher(null);
        // Run on its own thread so this thread can wait for the watcher to record the error
        // message.
        new Thread(() -> {
            try {
                login("ion", "wrong");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        while (user.messages.isEmpty()) {
            Thread.sleep(50);
        }
        // Lets the error dialog finish before the state is checked.
        Thread.sleep(300);
        assertTrue(user.messages.get(0).contains("Utilizator sau parola incorecta"));
        assertNull(AuthManager.getInstance().current);
        // two more wrong tries lock the login for loginTimeout seconds: Enter in the password field too
        login("ion", "wrong");
        login("ion", "wrong");
        SwingUtilities.invokeAndWait(() -> {
            JPasswordField password = find(MainWindow.contentPanel, JPasswordField.class);
            password.setText("secret");
            // postActionEvent fires the field's action as Enter would. The right password is still
            // refused during the lock.
            password.postActionEvent();
        });
        assertNull(AuthManager.getInstance().current);
        // a fresh login screen, as after a logout
        SwingUtilities.invokeAndWait(MainWindow::showLogin);
        // done: left running it would answer (and keep from its successor) the dialogs of the next test
        user.interrupt();

        licenceAllows("Restaurant");
        login("ion", "secret");

        assertEquals("ion", AuthManager.getInstance().current.login);
        JMenuItem item = null;
        // Scans the screens menu for the label seeded in setup.
        for (int i = 0; i < MainWindow.screensMenu.getItemCount(); i++) {
            if ("Ecran proba".equals(MainWindow.screensMenu.getItem(i).getText())) {
                item = MainWindow.screensMenu.getItem(i);
            }
        }
        assertNotNull(item);
        // The log was cleared in setup, so its first row must come from this login.
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select text from user_log")) {
            assertTrue(rs.next());
            assertEquals("login", rs.getString(1));
        }

        SwingUtilities.invokeAndWait(item::doClick);
        // The opened screen replaces the content panel's first component and carries the auth
        // manager as its user log.
        SampleScreen screen = (SampleScreen) MainWindow.contentPanel.getComponent(0);
        assertTrue(screen.built);
        assertSame(AuthManager.getInstance(), screen.userLogInterface);
    }

    @Test
    public void aModuleNamedInModulesHasItsMenuItemInTheMainWindow() {
        // The first module menu item comes from the monitorizare module loaded in setup.
        assertEquals("Monitorizare", MainWindow.modulesMenu.getItem(0).getText());
    }

    @Test
    public void aScreenTheLicenceDoesNotAllowIsNotOpened() throws Exception {
        DialogWatcher user = new DialogWatcher(null);
        BaseFrame[] opened = new BaseFrame[1];
        // Opened on another thread, joined for at most 10 s, so a refusal dialog cannot block the
        // test thread. The screen must not open, and a "nu este licentiat" message must appear.
        Thread t = new Thread(() -> opened[0] = MainWindow.openPanel("ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain"));
        t.start();
        t.join(10000);
        assertNull(opened[0]);
        assertNotNull(user.messages.stream().filter(m -> m.contains("nu este licentiat")).findFirst().orElse(null));
    }
}
