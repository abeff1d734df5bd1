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

    static int id(String sql) throws Exception {
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void aSentLineShowsUntilMade() throws Exception {
        TestDb.open();
        TestDb.sql("insert into locations(name) values ('Terasa');"
                + "insert into tables(label, id_locatie) select '4', max(id) from locations;"
                + "insert into users(name, login) values ('Ana', 'ana');"
                + "insert into categories(label) values ('Bucatarie');"
                + "insert into subcategories(label, id_category) select 'Ciorbe', max(id) from categories;"
                + "insert into products(label, sectie_label, id_subcategory) select 'Ciorba', 'Ciorba', max(id) from subcategories;"
                + "insert into produse_reteta(id_product, sell_price) select max(id), 12.5 from products;"
                + "insert into settings(name, value) select 'productieSectii', max(id)::text from categories;"
                + "insert into settings(name, value) values ('productieRefreshSeconds', '1')");
        AppSettings3.apply(AppSettings.getInstance());
        int section = id("select max(id) from categories");
        RestLogic logic = RestLogic.getInstance();
        DeviceGroup table = logic.getTables(id("select max(id) from locations")).get(0);
        Order order = logic.createOrder(table, id("select max(id) from users"));
        Product ciorba = new Product();
        ciorba.setId(id("select max(id) from products"));
        ciorba.setName("Ciorba");
        Vector lines = new Vector();
        lines.add(logic.createItemAtListPrice(ciorba, 2, "", -1, 0, -1, -1, System.currentTimeMillis(), 0));
        assertTrue(logic.sendItems(lines, order, table, new CategoryItem(section, "Bucatarie", 0, null, null), false, null));

        JFrame frame = new JFrame();
        MainWindow.contentPanel = new JPanel(new BorderLayout());
        frame.add(MainWindow.contentPanel);
        frame.setSize(900, 600);
        frame.setVisible(true);
        QuickProductieMain[] display = new QuickProductieMain[1];
        SwingUtilities.invokeAndWait(() -> {
            display[0] = new QuickProductieMain();
            display[0].doStuff();
            MainWindow.contentPanel.add(display[0]);
            MainWindow.contentPanel.revalidate();
        });
        ProductionLogic production = ProductionLogic.getInstance();
        waitFor(() -> production.panels.containsKey("Terasa / 4"));
        TablePanel panel = production.panels.get("Terasa / 4");
        assertEquals(1, panel.getLoad());
        assertEquals(display[0], SwingUtilities.getAncestorOfClass(QuickProductieMain.class, panel));
        List<JButton> buttons = Screens.all(panel, JButton.class);
        assertTrue(buttons.get(1).getText().endsWith("2 x Ciorba"));
        // the alert marks the line shown
        waitFor(() -> {
            try {
                return id("select viewed from productie") == 9;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(9, id("select viewed from productie"));

        SwingUtilities.invokeAndWait(buttons.get(1)::doClick);
        assertEquals(2, id("select status from productie"));
        assertTrue(production.panels.isEmpty());
        assertTrue(Screens.all(display[0], TablePanel.class).isEmpty());

        // the KitchenDroid feed: the line, new, filtered by state
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pc = pool.getConnection();
        pool.registerStatement(NewProductieDao.class.getName(), pc);
        NewProductieDao feed = (NewProductieDao) pool.getStatement(NewProductieDao.class, pc);
        Hashtable filters = new Hashtable();
        filters.put(SmsStatus.statusParam, new Vector(java.util.Arrays.asList(1)));
        String json = new com.google.gson.Gson().toJson(feed.getSaleBeans(pc.connection, filters, false, true));
        assertTrue(json, json.contains("\"product\":\"Ciorba\"") && json.contains("\"status\":\"NEW\""));
        filters.put(SmsStatus.statusParam, new Vector(java.util.Arrays.asList(3)));
        assertTrue(feed.getSaleBeans(pc.connection, filters, true, false).isEmpty());
        pool.rollback();
        pool.releaseConnection();
    }
}
