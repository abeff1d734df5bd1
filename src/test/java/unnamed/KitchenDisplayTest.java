package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.db.NewProductieDao;
import ro.ixsanix.productie.gui.quick.QuickProductieMain;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * A line sent to the kitchen shows on the quick kitchen display, rings once, and leaves it when
 * made; the same line is in the KitchenDroid feed.
 */
public class KitchenDisplayTest {

    /**
     * Reads the int in the first column of the first row, which JDBC gives as 0 for SQL NULL. Each
     * call takes a new connection from the factory.
     */
    static int id(String sql) throws Exception {
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Polls for up to 100 × 100 ms, about 10 s. On timeout it returns quietly, so the assertion
     * that follows is what fails.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void aSentLineShowsUntilMade() throws Exception {
        TestDb.open();
        int location = TestDb.id("insert into locations(name) values ('Gradina H12') returning id");
        TestDb.sql("insert into tables(label, id_locatie) values ('7', " + location + ")");
        int user = TestDb.id("insert into users(name, login) values ('Ana H12', 'ana_h12') returning id");
        int section = TestDb.id("insert into categories(label) values ('Bucatarie H12') returning id");
        int ciorbe = TestDb.id("insert into subcategories(label, id_category) values ('Ciorbe H12', " + section + ") returning id");
        int product = TestDb.id("insert into products(label, sectie_label, id_subcategory) values ('Ciorba H12', 'Ciorba H12', " + ciorbe + ") returning id");
        // Old production settings are deleted before the insert. The display then watches just
        // this section and refreshes every second.
        TestDb.sql("insert into produse_reteta(id_product, sell_price) values (" + product + ", 12.5);"
                + "delete from settings where name in ('productieSectii', 'productieRefreshSeconds');"
                + "insert into settings(name, value) values ('productieSectii', '" + section + "'), ('productieRefreshSeconds', '1')");
        AppSettings3.apply(AppSettings.getInstance());
        printer.PrinterStandIn kitchen = new printer.PrinterStandIn(0);
        kitchen.start();
        TestDb.sql("insert into settings(name, value) values ('printer_" + section + "', '127.0.0.1:" + kitchen.port() + "')");
        RestLogic logic = RestLogic.getInstance();
        DeviceGroup table = logic.getTables(location).get(0);
        Order order = logic.createOrder(table, user);
        Product ciorba = new Product();
        ciorba.setId(product);
        ciorba.setName("Ciorba H12");
        Vector lines = new Vector();
        lines.add(logic.createItemAtListPrice(ciorba, 2, "", -1, 0, -1, -1, System.currentTimeMillis(), 0));
        assertTrue(logic.sendItems(lines, order, table, new CategoryItem(section, "Bucatarie", 0, null, null), false, null));

        JFrame frame = new JFrame();
        // The display is added to the static content panel, so a fresh one is installed in a
        // visible frame first.
        MainWindow.contentPanel = new JPanel(new BorderLayout());
        frame.add(MainWindow.contentPanel);
        frame.setSize(900, 600);
        frame.setVisible(true);
        QuickProductieMain[] display = new QuickProductieMain[1];
        // Built and added on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            display[0] = new QuickProductieMain();
            display[0].doStuff();
            MainWindow.contentPanel.add(display[0]);
            MainWindow.contentPanel.revalidate();
        });
        ProductionLogic production = ProductionLogic.getInstance();
        // Panels are keyed as "location / table label".
        waitFor(() -> production.panels.containsKey("Gradina H12 / 7"));
        // The empty task waits until everything queued on the event thread before it has run, so
        // the panel's buttons exist when they are read.
        SwingUtilities.invokeAndWait(() -> { });
        TablePanel panel = production.panels.get("Gradina H12 / 7");
        assertEquals(1, panel.getLoad());
        assertEquals(display[0], SwingUtilities.getAncestorOfClass(QuickProductieMain.class, panel));
        List<JButton> buttons = Screens.all(panel, JButton.class);
        // The second button is the line's button, showing quantity and name.
        assertTrue(buttons.get(1).getText().endsWith("2 x Ciorba H12"));
        // the alert marks the line shown
        waitFor(() -> {
            try {
                return id("select viewed from productie where id_sectie = " + section) == 9;
            } catch (Exception e) {
                return false;
            }
        });
        // Repeated after waitFor, because waitFor does not fail on timeout.
        assertEquals(9, id("select viewed from productie where id_sectie = " + section));

        // Clicking the line marks it made: its status becomes 2 and the table's panel is removed
        // from the map and the display.
        SwingUtilities.invokeAndWait(buttons.get(1)::doClick);
        assertEquals(2, id("select status from productie where id_sectie = " + section));
        assertTrue(production.panels.isEmpty());
        assertTrue(Screens.all(display[0], TablePanel.class).isEmpty());

        // the KitchenDroid feed: the line, new, filtered by state
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pc = pool.getConnection();
        // The DAO is registered on this pooled connection before it is taken as a statement.
        pool.registerStatement(NewProductieDao.class.getName(), pc);
        NewProductieDao feed = (NewProductieDao) pool.getStatement(NewProductieDao.class, pc);
        Hashtable filters = new Hashtable();
        filters.put(SmsStatus.statusParam, new Vector(java.util.Arrays.asList(1)));
        String json = new com.google.gson.Gson().toJson(feed.getSaleBeans(pc.connection, filters, false, true));
        assertTrue(json, json.contains("\"product\":\"Ciorba H12\"") && json.contains("\"status\":\"NEW\""));
        filters.put(SmsStatus.statusParam, new Vector(java.util.Arrays.asList(3)));
        assertTrue(feed.getSaleBeans(pc.connection, filters, true, false).isEmpty());
        // Rolls back the feed connection's work and releases it.
        pool.rollback();
        pool.releaseConnection();
    }
}
