/*
 * Runs one checked-in hotel room through payment, invoice, room move and report against the test
 * database. The test first seeds a location with two rooms, a 0.19 VAT rate, a minibar product
 * sold at 12.5, a payment type and a reception user. It then books and checks in a stay on the
 * first room, opens the reservations screen, and works the room's order panel by pressing its
 * buttons. After each press it reads back the rows that press wrote. The last check reads the
 * stays report tab of the same screen, so it sees the room as it is after the move.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.restaurant.gui.hotel.HotelCamerePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.CazariReport;
import ro.ixsanix.restaurant.modules.rezervari.RezervariPanel;

/**
 * A checked-in room's order screen: its minibar paid with a payment-type button, invoiced to the
 * stay's guest with the VAT of its rate, the room moved to a free one with its stay, and the
 * payment in the stays report.
 */
public class HotelOrderPanelTest {

    /**
     * The random suffix, from 10000 to 89999, goes into every label, login and register marker
     * seeded below. Each lookup selects by one of these and expects a single row, so reruns on the
     * same database do not match rows left by earlier runs.
     */
    static final int N = 10000 + new java.util.Random().nextInt(80000);

    /**
     * Delegates to RezervariPanelTest's single-value query, so each check compares text such as
     * "25" or "0.19".
     */
    static String value(String sql) throws Exception {
        return RezervariPanelTest.value(sql);
    }

    @Test
    public void payInvoiceAndMoveARoom() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.getInstance());
        // The seed is one script. The subcategory finds its VAT row through the suffixed
        // casa_marcat marker, and the sell price is set through produse_reteta rather than on the
        // product.
        TestDb.sql("insert into locations(name) values ('Vila H12 " + N + "');"
                + "insert into tables(label, id_locatie) select 'Cam 201 " + N + "', id from locations where name = 'Vila H12 " + N + "';"
                + "insert into tables(label, id_locatie) select 'Cam 202 " + N + "', id from locations where name = 'Vila H12 " + N + "';"
                + "insert into tva(cota, casa_marcat) values (0.19, 'H12 " + N + "');"
                + "insert into categories(label) values ('Minibar H12 " + N + "');"
                + "insert into subcategories(label, id_category, id_tva) select 'Bauturi H12 " + N + "', id,"
                + " (select id from tva where casa_marcat = 'H12 " + N + "') from categories where label = 'Minibar H12 " + N + "';"
                + "insert into products(label, id_subcategory) select 'Apa minerala H12 " + N + "', id from subcategories where label = 'Bauturi H12 " + N + "';"
                + "insert into produse_reteta(id_product, sell_price) select id, 12.5 from products where label = 'Apa minerala H12 " + N + "';"
                + "insert into tip_plata(name, map_ecr) values ('Numerar H12 " + N + "', 'CASH');"
                + "insert into users(name, login) values ('Receptie 2 H12 " + N + "', 'rec2_h12_" + N + "')");
        int clientId = AccountService.getInstance().saveClient(new ClientPersFizica(0, 0, 0, 0, "Ana", "Turist", null,
                "Str. Mica 2", 0, 0, null, null, "0700000122", null, null, null, null, null, null, null));
        // Commits the pooled connection's work and hands the connection back, so the client and
        // seed rows are committed before the screens and the query helper read them.
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        // Sets the current user directly instead of logging in. Its id is the one passed to
        // check-in below.
        AuthManager.getInstance().current = new Waiter(Integer.parseInt(value("select id from users where login = 'rec2_h12_" + N + "'")),
                "rec2_h12_" + N, "", "Receptie 2 H12 " + N, 1, null, null, false);
        RestLogic logic = RestLogic.getInstance();
        DeviceGroup room = logic.getTable(Integer.parseInt(value("select id from tables where label = 'Cam 201 " + N + "'")));
        DeviceGroup free = logic.getTable(Integer.parseInt(value("select id from tables where label = 'Cam 202 " + N + "'")));
        RoomStay stay = new RoomStay();
        stay.idTable = room.id;
        stay.idClient = clientId;
        // The stay runs from an hour ago to a day ahead, so the present moment falls inside it.
        stay.start = new Timestamp(System.currentTimeMillis() - 3600000);
        stay.stop = new Timestamp(System.currentTimeMillis() + 86400000);
        stay.guestCount = 1;
        assertTrue(RoomManager.getInstance().addReservation(stay, -1));
        // Reloads the stay as stored, looked up by the same range and room, so that stay.id holds
        // the calendar row checked in here and later compared with the panel's idCalendar.
        stay = RoomManager.getInstance().findConflict(stay.start, stay.stop, room.id);
        assertTrue(RoomManager.getInstance().checkIn(stay, room, AuthManager.getInstance().current.id));

        // These watchers answer the "Yes" confirmation and the save prompt that the screens raise
        // during the steps below.
        new DialogWatcher("Yes");
        new DialogWatcher(Messages.salveaza);
        RezervariPanel screen = new RezervariPanel();
        screen.doStuff();
        screen.onLoginChanged();
        HotelCamerePanel rooms = screen.camerePanel;
        rooms.showTable(room);
        // Showing the room puts its order panel inside the rooms panel. The first one found must
        // be tied to this stay.
        HotelOrderPanel panel = Screens.all(rooms, HotelOrderPanel.class).get(0);
        assertEquals(stay.id, panel.idCalendar);
        panel.addProduct(ProductCatalog.getInstance().getProduct(Integer.parseInt(value("select id from products where label = 'Apa minerala H12 " + N + "'"))),
                2, -1, null, "");

        // Pressing the payment-type button pays the two units: 2 × 12.5 = 25. That amount is
        // recorded for the order, the sale row points to the payment through id_plata, and the
        // panel marks its first line paid.
        Screens.press(panel.platiPanel, "Numerar H12 " + N);
        String order = String.valueOf(panel.order.getId());
        assertEquals("25", value("select suma from rest_incasari where id_order = " + order));
        assertEquals(value("select id from rest_incasari where id_order = " + order), value("select id_plata from sales where id_order = " + order));
        assertTrue(((Item2) panel.orderTm.getRows().get(0)).paid);

        Screens.press(panel, Messages.factura);
        assertEquals("1", value("select facturata from sales where id_order = " + order));
        // the line carries its subcategory's rate: VAT 3.99 of 25.00
        assertEquals("0.19", value("select cota_tva from sales where id_order = " + order));
        // A gross of 25 at 0.19 gives 25 × 0.19 / 1.19 ≈ 3.99, not 25 × 0.19 = 4.75. So the
        // invoice total treats the VAT as included in the price.
        assertEquals("3.99", value("select round(f.total_tva::numeric, 2) from facturi_emise f join facturi_emise_orders o on o.id_factura = f.id where o.id_order = " + order));
        // The invoice goes to the stay's guest, since no client was picked on the panel.
        assertEquals(String.valueOf(clientId), value("select f.id_client from facturi_emise f join facturi_emise_orders o on o.id_factura = f.id where o.id_order = " + order));

        // The move takes two presses of the same button, with the target room shown in between.
        // Both the order and the calendar row then point to the second room.
        Screens.press(panel, "Mutare camera");
        rooms.showTable(free);
        Screens.press(panel, "Mutare camera");
        assertEquals(String.valueOf(free.id), value("select id_table from orders where id = " + order));
        assertEquals(String.valueOf(free.id), value("select id_table from calendar where id = " + stay.id));

        // The report is the third tab of the screen's tabbed pane. Its first checkbox is ticked
        // before "Afiseaza" fills the tables, and the second table holds the sale lines.
        CazariReport report = (CazariReport) ((JTabbedPane) screen.getComponent(0)).getComponentAt(2);
        Screens.all(report, JCheckBox.class).get(0).setSelected(true);
        Screens.press(report, "Afiseaza");
        JTable sales = Screens.all(report, JTable.class).get(1);
        // Finds the line by the product name in column 2. Column 0 must show the room it was moved
        // to, and column 6 the payment type.
        int row = RezervariPanelTest.row(sales, 2, "Apa minerala H12 " + N);
        assertEquals("Cam 202 " + N, sales.getValueAt(row, 0));
        assertEquals("Numerar H12 " + N, sales.getValueAt(row, 6));
    }
}
