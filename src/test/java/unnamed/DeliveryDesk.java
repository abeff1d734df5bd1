package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import printer.PrinterStandIn;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * The delivery desk the tests sit at: a delivery location of its own (code given) with a table,
 * a user, a client with a phone and an address, a product in a kitchen section; the desk logged
 * in, in the main window.
 */
final class DeliveryDesk {

    /**
     * Ids of the rows data() creates, read by the tests.
     */
    static int location, table, user, client, section, product;
    static Waiter waiter;
    private static boolean opened;

    private DeliveryDesk() {}

    /**
     * Returns the first column of the first row as an int. The commit lets an insert run through
     * here, with returning id, reach other connections.
     */
    static int id(String sql) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            int v = rs.getInt(1);
            c.commit();
            return v;
        }
    }

    /**
     * Every row made here is keyed by code or phone. Running again with the same values first
     * removes what an earlier run left.
     */
    static void data(String code, String phone) throws Exception {
        // initialised here, before any window: its first use on the event thread while the X
        // toolkit dispatches a mouse event can deadlock the two
        new java.awt.event.MouseEvent(new javax.swing.JLabel(), java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
        // opened once in the JVM, as the start does: the services keep the pool they found
        if (!opened) {
            TestDb.open();
            opened = true;
        }
        AppSettings3.apply(AppSettings.load());
        // The location's tables, reused by the deletes below.
        String tables = "(select t.id from tables t join locations l on t.id_locatie = l.id where l.cod = '" + code + "')";
        // Deletes run children first (sales, orders, tables, then the location), so no row is left
        // pointing at a deleted one.
        TestDb.sql("delete from sales where id_order in (select id from orders where id_table in " + tables + ")");
        TestDb.sql("delete from orders where id_table in " + tables);
        TestDb.sql("delete from tables where id in " + tables);
        TestDb.sql("delete from locations where cod = '" + code + "'");
        TestDb.sql("delete from produse_reteta where id_product in (select id from products where label = 'Pizza " + code + "')");
        TestDb.sql("delete from products where label = 'Pizza " + code + "'");
        TestDb.sql("delete from subcategories where id_category in (select id from categories where label = 'Bucatarie " + code + "')");
        TestDb.sql("delete from categories where label = 'Bucatarie " + code + "'");
        // Persons are matched by their decrypted mobile phone, so each test needs a phone of its
        // own.
        String persons = "(select id from persoane_fizice where no_crypt_value(telefon_mobil, crypt, '" + CryptoConfig.key + "') = '" + phone + "')";
        TestDb.sql("delete from clienti where idpersfizica in " + persons);
        TestDb.sql("delete from persoane_fizice where id in " + persons);
        location = id("insert into locations(name, tip, status, cod) values ('Livrari " + code + "', 1, 1, '" + code + "') returning id");
        table = id("insert into tables(label, id_locatie, status) values ('L1', " + location + ", 1) returning id");
        user = id("insert into users(name, password, login) values ('Dispecer', '', 'disp_" + code + "') returning id");
        waiter = new Waiter(user, "disp_" + code, "", "Dispecer", 1, null, null, false);
        // saveClient works on the pool's connection. It is committed and released so the separate
        // connections below see the client.
        client = AccountService.getInstance().saveClient(new ro.ixsanix.clienti.ClientPersFizica(0, 0, 0, 0, "Ion", "Ionescu", null,
                "Str. Lunga 1", 0, 0, null, null, phone, "ion@example.com", null, null, null, null, null, null));
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        section = id("insert into categories(label, status) values ('Bucatarie " + code + "', 1) returning id");
        int sub = id("insert into subcategories(label, id_category) values ('Pizza', " + section + ") returning id");
        product = id("insert into products(label, id_subcategory, cod_sync) values ('Pizza " + code + "', " + sub + ", 'pizza_" + code + "') returning id");
        TestDb.sql("insert into produse_reteta(id_product, sell_price) values (" + product + ", 30)");
        // The desk lists only this location.
        LivrariMainPanel.savedLocations = new Vector(java.util.Arrays.asList(code));
    }

    /** The kitchen ticket and the bill go to a printer of its own, whatever printer the settings held. */
    static void printer() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        // The general printer and the section's printer both point at the same device. The
        // settings are reapplied so the new values take effect.
        TestDb.sql("delete from settings where name in ('printer', 'printer_" + section + "'); insert into settings(name, value) values ('printer', '127.0.0.1:"
                + printer.port() + "'), ('printer_" + section + "', '127.0.0.1:" + printer.port() + "')");
        AppSettings3.apply(AppSettings.load());
    }

    /** The desk as MainWindow opens it for the logged-in user. */
    static LivrariMainPanel open(LivrariMainPanel desk) throws Exception {
        // All three MainWindow fields point at the new frame before the desk is built.
        SwingUtilities.invokeAndWait(() -> {
            MainWindow.frame = new JFrame();
            MainWindow.instance = MainWindow.frame;
            MainWindow.window = MainWindow.frame;
            desk.doStuff();
            desk.onLogin(waiter);
            MainWindow.frame.getContentPane().add(desk);
            MainWindow.frame.setSize(1200, 800);
            MainWindow.frame.setVisible(true);
        });
        return desk;
    }

    /**
     * -1 when no row comes back. A sum over no rows still returns a row holding SQL NULL, which
     * getDouble reads as 0.
     */
    static double value(String sql) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            double v = rs.next() ? rs.getDouble(1) : -1;
            c.commit();
            return v;
        }
    }

    /**
     * null when no row comes back.
     */
    static String text(String sql) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            String v = rs.next() ? rs.getString(1) : null;
            c.commit();
            return v;
        }
    }
}
