/*
 * Holds the main JFrame and its content panel as static state shared across the program. It drives
 * the login → menu → screen flow. open must run after frame is assigned: it builds the menu bar,
 * adds module items and shows the login form. onLogin fills the Screens menu from the user's
 * licensed permissions. openPanel builds a screen by reflection and swaps it into contentPanel,
 * and logout clears the user and returns to the login form. Static helpers style tables and scroll
 * panes for the touch screens.
 */
package unnamed;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;


import ro.ixsanix.utils.users.db.UsersImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * The program's main window: the login screen, then the menu of the screens the licence and the
 * user's rights allow and of the modules' screens; a screen opens by its class name in the content
 * panel.
 */
public final class MainWindow {

    // fereastra principala (aceeasi sub trei nume); null in sectiunea db
    public static JFrame frame;
    /**
     * This, window and mainInstance are set to frame in open. They refer to the same window
     * object.
     */
    public static JFrame instance;
    public static JFrame window;
    public static JFrame mainInstance;

    // zona in care se deschid ecranele
    public static JPanel contentPanel;

    // -section db: fara fereastra
    public static boolean dbSection;

    public static String updateChannel;

    // titlul ferestrei, cu versiunea programului (RestaurantDialogUtils.showMainWindow)
    public static String title = "";
    public static String build = "";
    public static String buildInfo = "";
    // fereastra principala ocupa tot ecranul (RestaurantDialogUtils.enterFullScreen)
    public static boolean fullScreen;

    /**
     * Rebuilt on each login and emptied on logout, so it only lists the current user's screens.
     */
    static final JMenu screensMenu = new JMenu("Ecrane");
    /**
     * Filled once in open from every module's menu items and panels.
     */
    static final JMenu modulesMenu = new JMenu("Module");

    private static ImageLoader logo;

    /**
     * Forwards the login panel's successful login to onLogin.
     */
    private static final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(Waiter waiter) {
            MainWindow.onLogin(waiter);
        }
    };

    private MainWindow() {}

    /**
     * Shows the main window with the login screen and the modules' menu items.
     */
    static void open(String title, ImageLoader appLogo, Collection<Module> modules) {
        logo = appLogo;
        // frame must already be set before open runs. The first use below, frame.setTitle, would
        // throw NullPointerException on a null frame.
        instance = frame;
        window = frame;
        mainInstance = frame;
        MainWindow.title = title;
        frame.setTitle(title);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JMenuBar bar = new JMenuBar();
        bar.add(screensMenu);
        // Each module adds both its menu items and its panels to the one Modules menu.
        for (Module module : modules) {
            addModuleItems(module.getMenuItems());
            addModuleItems(module.getPanels());
        }
        // The Modules menu appears only when at least one module added an item.
        if (modulesMenu.getItemCount() > 0) {
            bar.add(modulesMenu);
        }
        JMenu userMenu = new JMenu("Utilizator");
        JMenuItem logout = new JMenuItem("Logout");
        logout.addActionListener(e -> logout());
        userMenu.add(logout);
        bar.add(userMenu);
        frame.setJMenuBar(bar);

        contentPanel = new JPanel(new BorderLayout());
        frame.getContentPane().add(contentPanel, BorderLayout.CENTER);
        showLogin();

        frame.setSize(1024, 768);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * A null collection is skipped. Each element is cast to ModuleMenuItem, and its className is
     * what openPanel later loads.
     */
    private static void addModuleItems(Collection items) {
        if (items == null) {
            return;
        }
        for (Object o : items) {
            ModuleMenuItem item = (ModuleMenuItem) o;
            JMenuItem menuItem = new JMenuItem(item.label);
            menuItem.addActionListener(e -> openPanel(item.className));
            modulesMenu.add(menuItem);
        }
    }

    private static void show(java.awt.Component component) {
        // removeAll clears the previous screen so the content panel shows one screen at a time.
        contentPanel.removeAll();
        contentPanel.add(component, BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    static void showLogin() {
        AppSettings3 s = AppSettings3.getInstance();
        // autoLogin is false here, so a card read only fills the password and still needs a
        // confirm.
        LoginPanel login = new LoginPanel(loginListener, false, s.loginFlags, s.loginTimeout, s.loginRetries,
                s.loginMask, s.labelFontSize);
        login.build();
        show(login);
    }

    static void onLogin(Waiter waiter) {
        AuthManager auth = AuthManager.getInstance();
        // The current user is set before the menu is built. openPanel later passes auth.current to
        // LoginListener screens.
        auth.current = waiter;
        auth.log("login");
        // Clears the previous user's screens before adding this user's.
        screensMenu.removeAll();
        for (Map.Entry<String, String> screen : allowedScreens(waiter).entrySet()) {
            JMenuItem item = new JMenuItem(screen.getValue());
            item.addActionListener(e -> openPanel(screen.getKey()));
            screensMenu.add(item);
        }
        // After login the logo is shown until the user opens a screen.
        show(new JLabel(new ImageIcon(logo.image), SwingConstants.CENTER));
    }

    static void logout() {
        AuthManager auth = AuthManager.getInstance();
        // The logout is logged while the user is still current. The user is cleared right after.
        auth.log("logout");
        auth.current = null;
        screensMenu.removeAll();
        // Only a BaseFrame screen is reset and deactivated. The logo label or another component is
        // simply replaced.
        if (contentPanel.getComponentCount() > 0 && contentPanel.getComponent(0) instanceof BaseFrame) {
            BaseFrame panel = (BaseFrame) contentPanel.getComponent(0);
            panel.reset();
            panel.deactivate();
        }
        showLogin();
    }

    /**
     * The licensed screens the user may open, class name to label: all of them for a user with
     * full access, else those the user has a right on.
     */
    static Map<String, String> allowedScreens(Waiter waiter) {
        // The LinkedHashMap keeps the query's order for the menu. A repeated class name keeps its
        // first position but takes the later label.
        Map<String, String> screens = new LinkedHashMap<>();
        AuthManager auth = AuthManager.getInstance();
        try {
            UsersImpl dao = auth.getDao();
            // Users with full access get every panel row in their language. Others get only the
            // panels they have permissions for. In both cases unlicensed classes are skipped.
            if (auth.hasFullAccess(waiter.id)) {
                dao.selectAllPanelsStatement.setInt(1, waiter.idLanguage);
                try (ResultSet rs = dao.selectAllPanelsStatement.executeQuery()) {
                    while (rs.next()) {
                        GuiPanel panel = UsersImpl.toPanel(rs);
                        if (LicenseController.isAppLicensed(panel.classname)) {
                            screens.put(panel.classname, panel.name);
                        }
                    }
                }
            } else {
                for (Object o : dao.getPermissionsByUser(waiter.id, waiter.idLanguage)) {
                    GuiPermission permission = (GuiPermission) o;
                    if (LicenseController.isAppLicensed(permission.className)) {
                        screens.put(permission.className, permission.panelName);
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(MainWindow.class.getName(), e);
            ConnectionPool.getInstance().rollback();
        }
        return screens;
    }

    /**
     * Opens the screen with this class name when the licence allows it; null when it does not or
     * it can not be built.
     */
    public static BaseFrame openPanel(String className) {
        // The licence is checked again here, since this is also the entry point for module items
        // and outside callers.
        if (!LicenseController.isAppLicensed(className)) {
            Dialogs.errorDialog(frame, "Ecranul nu este licentiat: " + className, Messages.nuPotContinua);
            return null;
        }
        try {
            // The class needs a no-argument constructor and must extend BaseFrame. Otherwise the
            // reflection or cast error is caught below.
            BaseFrame panel = (BaseFrame) Class.forName(className).getDeclaredConstructor().newInstance();
            panel.userLogInterface = AuthManager.getInstance();
            // doStuff runs before the panel is shown, and LoginListener panels get the current
            // user before they appear.
            panel.doStuff();
            if (panel instanceof LoginListener) {
                ((LoginListener) panel).onLogin(AuthManager.getInstance().current);
                ((LoginListener) panel).onLoginChanged();
            }
            show(panel);
            AuthManager.getInstance().log("open " + className);
            return panel;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.logException(MainWindow.class.getName(), e);
            Dialogs.errorDialog(frame, "Ecranul nu poate fi deschis: " + className, Messages.nuPotContinua);
            return null;
        }
    }

    // tabelele ecranelor tactile: fontul si inaltimea randurilor din setarea fontSize
    public static void configureTable(javax.swing.JTable table, javax.swing.table.TableModel model) {
        // fontSize defaults to 14, and the row height is twice that: 14 gives rows 28 pixels high.
        int size = AppSettings.getInstance().getInt("fontSize", 14);
        table.setFont(table.getFont().deriveFont((float) size));
        table.setRowHeight(size * 2);
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    // barele de derulare late, pentru degete, ale ecranelor tactile
    public static void styleScrollPane(javax.swing.JScrollPane pane, int barWidth) {
        pane.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(barWidth, 0));
        pane.getHorizontalScrollBar().setPreferredSize(new java.awt.Dimension(0, barWidth));
        pane.getVerticalScrollBar().setUnitIncrement(barWidth);
    }

    public static void setRowHeight(javax.swing.JTable table, int height) {
        table.setRowHeight(height);
    }

    // latimile coloanelor, in proportiile date de provider
    public static void setColumnWidths(javax.swing.JTable table, ColumnWidthProvider widths) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Each proportion is scaled by 100. For example, a width of 3 gives a preferred width
            // of 300.
            table.getColumnModel().getColumn(i).setPreferredWidth(100 * widths.getWidth(i));
        }
    }

    // negru pe culori deschise, alb pe culori inchise
    public static java.awt.Color contrastColor(java.awt.Color background) {
        if (background == null) {
            return java.awt.Color.BLACK;
        }
        // A weighted brightness from 0 to 255. Pure red (255,0,0) gives 76, so white text. Yellow
        // (255,255,0) gives 225, so black text.
        int brightness = (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000;
        return brightness > 128 ? java.awt.Color.BLACK : java.awt.Color.WHITE;
    }

    // eticheta de notificari, jos in fereastra
    public static void attachLabel(JFrame frame, JLabel label) {
        // A null frame, as in the db section, is skipped.
        if (frame != null) {
            frame.getContentPane().add(label, BorderLayout.SOUTH);
            frame.revalidate();
        }
    }

    // ---- the delivery screens: the same table helpers under their names
    public static void applyTableStyle(javax.swing.JTable table, javax.swing.table.TableModel model) {
        configureTable(table, model);
    }

    public static void applyColumnWidths(javax.swing.JTable table, ColumnWidthProvider widths) {
        setColumnWidths(table, widths);
    }

    // latimea primei coloane
    public static void setColumnWidth(javax.swing.JTable table, int width) {
        // Only the first column is changed.
        table.getColumnModel().getColumn(0).setPreferredWidth(width);
    }
}
