package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * The delivery desk the tests sit at: a delivery location of its own (code given) with a table,
 * a user, a client with a phone and an address, a product in a kitchen section; the desk logged
 * in, in the main window.
 */
final class DeliveryDesk {

    static int location, table, user, client, section, product;
    static Waiter waiter;

    private DeliveryDesk() {}

    static int id(String sql) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            int v = rs.getInt(1);
            c.commit();
            return v;
        }
    }

    static void data(String code, String phone) throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.load());
        location = id("insert into locations(name, tip, status, cod) values ('Livrari " + code + "', 1, 1, '" + code + "') returning id");
        table = id("insert into tables(label, id_locatie, status) values ('L1', " + location + ", 1) returning id");
        user = id("insert into users(name, password, login) values ('Dispecer', '', 'disp_" + code + "') returning id");
        waiter = new Waiter(user, "disp_" + code, "", "Dispecer", 1, null, null, false);
        int pf = id("insert into persoane_fizice(nume, prenume, telefon_mobil, email, adresa) values ('Ionescu', 'Ion', '" + phone
                + "', 'ion@example.com', 'Str. Lunga 1') returning id");
        client = id("insert into clienti(idpersfizica) values (" + pf + ") returning id");
        section = id("insert into categories(label, status) values ('Bucatarie " + code + "', 1) returning id");
        int sub = id("insert into subcategories(label, id_category) values ('Pizza', " + section + ") returning id");
        product = id("insert into products(label, id_subcategory, cod_sync) values ('Pizza " + code + "', " + sub + ", 'pizza_" + code + "') returning id");
        TestDb.sql("insert into produse_reteta(id_product, sell_price) values (" + product + ", 30)");
        LivrariMainPanel.savedLocations = new Vector(java.util.Arrays.asList(code));
    }

    /** The desk as MainWindow opens it for the logged-in user. */
    static LivrariMainPanel open(LivrariMainPanel desk) throws Exception {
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

    static double value(String sql) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            double v = rs.next() ? rs.getDouble(1) : -1;
            c.commit();
            return v;
        }
    }

    static String text(String sql) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            String v = rs.next() ? rs.getString(1) : null;
            c.commit();
            return v;
        }
    }
}
