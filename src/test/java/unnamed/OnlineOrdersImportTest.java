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
        DeliveryDesk.data("LIV7D", "0722700004");
        // the kitchen ticket goes to a printer of its own, whatever printer the settings held
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        TestDb.sql("delete from settings where name in ('printer', 'printer_" + DeliveryDesk.section + "'); insert into settings(name, value) values ('printer', '127.0.0.1:"
                + printer.port() + "'), ('printer_" + DeliveryDesk.section + "', '127.0.0.1:" + printer.port() + "')");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        OnlineOrdersStandIn source = new OnlineOrdersStandIn();
        source.add("[{\"id\": 42, \"origin\": \"web\", \"client_phone\": \"0722700004\", \"client_first_name\": \"Ionescu Ion\","
                + " \"client_email\": \"ion@example.com\", \"client_address\": \"Str. Noua 5\", \"retrieved_at\": \"2026-01-05 12:00:00\","
                + " \"items\": [{\"id\": 1, \"product_code\": \"pizza_LIV7D\", \"name\": \"Pizza\", \"quantity\": 2, \"price\": 25}]}]");
        source.start(port);
        TestDb.sql("delete from settings where name = 'onlineOrdersUrl'");
        TestDb.sql("insert into settings(name, value) values ('onlineOrdersUrl', 'http://127.0.0.1:" + port + "')");
        new ro.ixsanix.restaurant.modules.livrariordersimport.Module().init(new String[0], new Hashtable());
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());
        new DialogWatcher("OK");

        SwingUtilities.invokeAndWait(() -> desk.orderPanel.importButton.doClick());

        Order order = LivrariMainPanel.getCurrentOrder(desk);
        assertEquals("web-42", DeliveryDesk.text("select external_id from orders where id = " + order.getId()));
        assertEquals(DeliveryDesk.client, (int) DeliveryDesk.value("select id_client from orders where id = " + order.getId()));
        assertEquals("Str. Noua 5", DeliveryDesk.text("select adresa_livrare from orders where id = " + order.getId()));
        assertEquals("2026-01-05 12:00:00", DeliveryDesk.text("select to_char(opendate, 'YYYY-MM-DD HH24:MI:SS') from orders where id = " + order.getId()));
        assertEquals("COMANDA ONLINE 42", DeliveryDesk.text("select detalii from orders where id = " + order.getId()));
        assertTrue(AccountService.getInstance().getClient(DeliveryDesk.client).getAdrese().contains("Str. Noua 5"));
        assertEquals(1, desk.orderPanel.preorderTm.getRowCount());
        assertEquals(50, desk.orderPanel.preorderTm.getTotal(), 0.001);

        SwingUtilities.invokeAndWait(() -> desk.orderPanel.marcaj.doClick());
        assertEquals(2, DeliveryDesk.value("select quantity_float from sales where printed = 1 and id_order = " + order.getId()), 0.001);
        assertTrue(source.processed.contains("web-42"));
    }
}
