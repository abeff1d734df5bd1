/*
 * Under names that carry a random run number, sets up a location with one room, a meal product, a
 * receptionist user and a guest, then drives the booking list, the check-in and the stays report
 * of the hotel screen. A DialogWatcher that answers Yes starts before the screen, so each message
 * the screen shows is collected and can be checked after the second booking. Database state is
 * read through value(), which returns the first column of the first row or null. A single calendar
 * query template is filled with whichever column is wanted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.restaurant.modules.rezervari.CazariReport;
import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;
import ro.ixsanix.restaurant.modules.rezervari.RezervariPanel;
import ro.ixsanix.utils.Client;

/**
 * The hotel screen: a room booked with a meal, the same room refused for the same days, the guest
 * checked in (the room turns orange on the rooms tab) and listed in the stays report.
 */
public class RezervariPanelTest {

    /**
     * A number from 10000 to 89999 appended to every name, so rows left in the database by other
     * runs do not match this run's lookups.
     */
    static final int N = 10000 + new java.util.Random().nextInt(80000);

    static String value(String sql) throws Exception {
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Returns the first row whose cell in the column equals the text, or -1 when none does; -1 is
     * also what the test expects once a room leaves the list.
     */
    static int row(JTable table, int column, String text) {
        for (int i = 0; i < table.getRowCount(); i++) {
            if (text.equals(table.getValueAt(i, column))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void bookCheckInAndReport() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.getInstance());
        TestDb.sql("insert into locations(name) values ('Hotel H12 " + N + "');"
                + "insert into tables(label, id_locatie) select 'Cam 101 " + N + "', id from locations where name = 'Hotel H12 " + N + "';"
                + "insert into categories(label) values ('Receptie H12 " + N + "');"
                + "insert into subcategories(label, id_category) select 'Mese H12 " + N + "', id from categories where label = 'Receptie H12 " + N + "';"
                + "insert into products(label, id_subcategory) select 'Mic dejun H12 " + N + "', id from subcategories where label = 'Mese H12 " + N + "';"
                + "insert into users(name, login) values ('Receptie H12 " + N + "', 'rec_h12_" + N + "')");
        int clientId = AccountService.getInstance().saveClient(new ClientPersFizica(0, 0, 0, 0, "Ion", "Oaspete", null,
                "Str. Mare 1", 0, 0, null, null, "0700000121", null, null, null, null, null, null, null));
        // Commits and releases the pool's connection so the saved client is committed before the
        // screen and value() read it on other connections.
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        // The current user is set directly rather than through a login dialog; onLoginChanged
        // below makes the screen take it up.
        AuthManager.getInstance().current = new Waiter(Integer.parseInt(value("select id from users where login = 'rec_h12_" + N + "'")),
                "rec_h12_" + N, "", "Receptie H12 " + N, 1, null, null, false);
        DialogWatcher user = new DialogWatcher("Yes");
        RezervariPanel screen = new RezervariPanel();
        screen.doStuff();
        screen.onLoginChanged();
        JTabbedPane tabs = (JTabbedPane) screen.getComponent(0);
        ListaRezervariPanel list = (ListaRezervariPanel) tabs.getComponentAt(1);

        List<JComboBox> combos = Screens.all(list, JComboBox.class);
        // The combos in layout order are room, guest and meal product; the guest is matched by id,
        // not by name.
        ProductiePanelTest.choose(combos.get(0), "Cam 101 " + N);
        for (int i = 0; i < combos.get(1).getItemCount(); i++) {
            if (((Client) combos.get(1).getItemAt(i)).getId() == clientId) {
                combos.get(1).setSelectedIndex(i);
            }
        }
        ProductiePanelTest.choose(combos.get(2), "Mic dejun H12 " + N);
        List<JTextField> fields = Screens.all(list, JTextField.class);
        // Field 2 takes the number of persons, which is checked below as persoane = 2 on the meal
        // booking.
        fields.get(2).setText("2");
        fields.get(3).setText("150");
        Screens.press(list, "Rezerva");
        // One template, filled with status, id or count(*), reads this guest's calendar row.
        String calendar = "select %s from calendar where id_client = " + clientId;
        // Status is 2 after booking and 4 after check-in.
        assertEquals("2", value(String.format(calendar, "status")));
        assertEquals("2", value("select persoane from rezervari_mese where id_calendar = (" + String.format(calendar, "id") + ")"));

        // Booking the same room again is refused with a message and adds no calendar row, so the
        // count stays 1.
        Screens.press(list, "Rezerva");
        assertTrue(user.messages.toString(), user.messages.get(0).contains("Camera este ocupata"));
        assertEquals("1", value(String.format(calendar, "count(*)")));

        JTable table = Screens.all(list, JTable.class).get(0);
        int r = row(table, 0, "Cam 101 " + N);
        table.setRowSelectionInterval(r, r);
        Screens.press(list, "Cazare");
        // Check-in opens an order on the room's table, and the calendar row stores that order's
        // id.
        assertEquals("4", value(String.format(calendar, "status")));
        assertEquals(value("select id from orders where id_table = (select id from tables where label = 'Cam 101 " + N + "')"),
                value(String.format(calendar, "id_order")));
        // The checked-in room no longer appears in the bookings table.
        assertEquals(-1, row(table, 0, "Cam 101 " + N));
        JButton room = null;
        // Scans the buttons of the first order view on the rooms tab and keeps the last one
        // labelled with this room.
        for (JButton b : Screens.all(Screens.all(screen.camerePanel, RestaurantOrderView.class).get(0), JButton.class)) {
            room = ("Cam 101 " + N).equals(b.getText()) ? b : room;
        }
        assertEquals(Color.ORANGE, room.getBackground());

        CazariReport report = (CazariReport) tabs.getComponentAt(2);
        Screens.press(report, "Afiseaza");
        JTable stays = Screens.all(report, JTable.class).get(0);
        // The report labels a stay as room, a dash, then location, and it puts the guest's surname
        // first.
        assertTrue(row(stays, 0, "Cam 101 " + N + " - Hotel H12 " + N) >= 0);
        assertEquals("Oaspete Ion", stays.getValueAt(row(stays, 0, "Cam 101 " + N + " - Hotel H12 " + N), 1));
    }
}
