package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.junit.Test;

import onlineorders.OnlineOrdersStandIn;
import printer.PrinterStandIn;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Order;

/**
 * Online orders: with the livrariordersimport module, "Import" takes an order waiting at the
 * orders' source (its stand-in here): the known client with the new address, the order with
 * its online id, delivery time and lines; marked, it is reported processed to the source.
 */
public class OnlineOrdersImportTest {

    @Test
    public void anOnlineOrderIsImportedForItsClientAndReportedProcessed() throws Exception {
        // The desk's client has the phone the order carries, so the order is matched to this known
        // client.
        DeliveryDesk.data("LIV7D", "0722700004");
        OnlineOrdersStandIn source = new OnlineOrdersStandIn();
        // product_code ends in the desk's suffix, tying the line to the product DeliveryDesk.data
        // set up.
        source.add("[{\"id\": 42, \"origin\": \"web\", \"client_phone\": \"0722700004\", \"client_first_name\": \"Ionescu Ion\","
                + " \"client_email\": \"ion@example.com\", \"client_address\": \"Str. Noua 5\", \"retrieved_at\": \"2026-01-05 12:00:00\","
                + " \"items\": [{\"id\": 1, \"product_code\": \"pizza_LIV7D\", \"name\": \"Pizza\", \"quantity\": 2, \"price\": 25}]}]");
        DialogWatcher user = new DialogWatcher("OK");
        LivrariMainPanel desk = importFrom(source);

        Order order = LivrariMainPanel.getCurrentOrder(desk);
        // The external id is origin, "-", then id: "web" and 42 give "web-42".
        assertEquals("web-42", DeliveryDesk.text("select external_id from orders where id = " + order.getId()));
        assertEquals(DeliveryDesk.client, (int) DeliveryDesk.value("select id_client from orders where id = " + order.getId()));
        assertEquals("Str. Noua 5", DeliveryDesk.text("select adresa_livrare from orders where id = " + order.getId()));
        assertEquals("2026-01-05 12:00:00", DeliveryDesk.text("select to_char(opendate, 'YYYY-MM-DD HH24:MI:SS') from orders where id = " + order.getId()));
        assertEquals("COMANDA ONLINE 42", DeliveryDesk.text("select detalii from orders where id = " + order.getId()));
        assertTrue(AccountService.getInstance().getClient(DeliveryDesk.client).getAdrese().contains("Str. Noua 5"));
        assertEquals(1, desk.orderPanel.preorderTm.getRowCount());
        // One line of 2 × 25 = 50.
        assertEquals(50, desk.orderPanel.preorderTm.getTotal(), 0.001);

        SwingUtilities.invokeAndWait(() -> desk.orderPanel.marcaj.doClick());
        assertEquals(2, DeliveryDesk.value("select quantity_float from sales where printed = 1 and id_order = " + order.getId()), 0.001);
        assertTrue(source.processed.contains("web-42"));
        // Stopped so the watcher does not answer the next test's dialogs.
        user.interrupt();
    }

    /** The orders' source started and named by the settings, the module loaded, and "Import" pressed on the desk. */
    static LivrariMainPanel importFrom(OnlineOrdersStandIn source) throws Exception {
        // the kitchen ticket goes to a printer of its own, whatever printer the settings held
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        // Both the general printer and the section's printer are pointed at this test's port.
        TestDb.sql("delete from settings where name in ('printer', 'printer_" + DeliveryDesk.section + "'); insert into settings(name, value) values ('printer', '127.0.0.1:"
                + printer.port() + "'), ('printer_" + DeliveryDesk.section + "', '127.0.0.1:" + printer.port() + "')");
        int port;
        // A free port is taken and the socket closed at once, so the source can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        source.start(port);
        // The setting is deleted first, so only one onlineOrdersUrl row exists.
        TestDb.sql("delete from settings where name = 'onlineOrdersUrl'");
        TestDb.sql("insert into settings(name, value) values ('onlineOrdersUrl', 'http://127.0.0.1:" + port + "')");
        new ro.ixsanix.restaurant.modules.livrariordersimport.Module().init(new String[0], new Hashtable());
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());
        SwingUtilities.invokeAndWait(() -> desk.orderPanel.importButton.doClick());
        return desk;
    }

    /** A new customer's client keeps the order's email, so that the customer's next order is put on it. */
    @Test
    public void aNewCustomersNextOrderGoesOnTheClientItsFirstMade() throws Exception {
        DeliveryDesk.data("LIV7E", "0722700009");
        OnlineOrdersStandIn source = new OnlineOrdersStandIn();
        String order = "{\"id\": %d, \"origin\": \"web\", \"client_phone\": \"0722700009\", \"client_first_name\": \"Pop Maria\", \"client_email\": \"maria@example.com\","
                + " \"client_address\": \"Str. Mica 3\", \"retrieved_at\": \"2026-01-05 12:00:00\", \"items\": [{\"id\": 1, \"product_code\": \"pizza_LIV7E\", \"quantity\": 1, \"price\": 25}]}";
        // Two orders, 45 and 46, from the same customer.
        source.add("[" + String.format(order, 45) + ", " + String.format(order, 46) + "]");
        // the first order: the new client's form saved as filled; sent to the kitchen, the next
        // order is imported, its client's history confirmed
        DialogWatcher user = new DialogWatcher("OK");
        LivrariMainPanel desk = importFrom(source);
        SwingUtilities.invokeAndWait(() -> desk.orderPanel.marcaj.doClick());
        SwingUtilities.invokeAndWait(() -> desk.orderPanel.importButton.doClick());
        user.interrupt();

        // The client the first order was put on.
        int client = (int) DeliveryDesk.value("select id_client from orders where external_id = 'web-45'");
        assertEquals("maria@example.com", AccountService.getInstance().getClient(client).getEmail());
        assertEquals(client, (int) DeliveryDesk.value("select id_client from orders where external_id = 'web-46'"));
        // No third client is made for order 46.
        assertEquals(2, AccountService.getInstance().findClientsByPhone("0722700009").size());
    }

    /** A pickup order comes without the client's phone, address, name or email: it is imported, and the order after it. */
    @Test
    public void aPickupOrderWithoutClientDataDoesNotStopTheImport() throws Exception {
        DeliveryDesk.data("LIV7J", "0722700011");
        OnlineOrdersStandIn source = new OnlineOrdersStandIn();
        String items = "\"retrieved_at\": \"2026-01-05 12:00:00\", \"items\": [{\"id\": 1, \"product_code\": \"pizza_LIV7J\", \"quantity\": 1, \"price\": 25}]}";
        // Order 47 has no client fields at all. Order 48 carries the desk's phone.
        source.add("[{\"id\": 47, \"origin\": \"web\", " + items + ", {\"id\": 48, \"origin\": \"web\", \"client_phone\": \"0722700011\", \"client_first_name\": \"Ionescu Ion\","
                + " \"client_email\": \"ion@example.com\", \"client_address\": \"Str. Lunga 1\", " + items + "]");
        // the pickup order comes without a client (the new client's form given up)
        DialogWatcher user = new DialogWatcher("Renunta");
        LivrariMainPanel desk = importFrom(source);
        user.interrupt();
        // join waits for the watcher to end before the checks, and before the next watcher starts.
        user.join();
        // Order 47 is imported exactly once.
        assertEquals(1, DeliveryDesk.value("select count(*) from orders where external_id = 'web-47'"), 0);
        // One pizza at 25.
        assertEquals(25, desk.orderPanel.preorderTm.getTotal(), 0.001);

        // sent to the kitchen on the client found by phone, confirmed processed; the next order is imported
        TouchMain2Test.answers("0722700011", "Alege", null, "OK", null, TouchMain2Test.YES, null, TouchMain2Test.YES);
        SwingUtilities.invokeAndWait(() -> desk.orderPanel.marcaj.doClick());
        user = new DialogWatcher("OK");
        SwingUtilities.invokeAndWait(() -> desk.orderPanel.importButton.doClick());
        user.interrupt();
        assertTrue(source.processed.contains("web-47"));
        // Order 48 goes on the desk's client, the one whose phone it carries.
        assertEquals(DeliveryDesk.client, (int) DeliveryDesk.value("select id_client from orders where external_id = 'web-48'"));
    }
}
