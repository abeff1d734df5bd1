/*
 * Checks three things about the delivery desk opened through the DeliveryDesk helper. First, its
 * order list sorts and colours two seeded orders with different statuses and ages, and "Comanda
 * noua" adds a third on the desk's location. Second, three orders opened one after another are
 * each sent, billed and paid, and between them use the location's two real tables and one virtual
 * table. Third, the erpsales licence covers both the module's first screen and the desk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Order;

/**
 * The delivery desk: after login it lists the open orders of its locations, the late ones
 * marked, and "Comanda noua" opens an order; the erpsales module's screens come with its licence.
 */
public class LivrariMainPanelTest {

    /**
     * Renders cell (row, 0) through the table's own renderer on the event thread and reads the
     * colour, because the background exists only on the rendered component.
     */
    static Color background(LivrariMainPanel desk, int row) throws Exception {
        Color[] shown = new Color[1];
        SwingUtilities.invokeAndWait(() -> shown[0] = desk.ordersTable.getCellRenderer(row, 0)
                .getTableCellRendererComponent(desk.ordersTable, desk.tm.getValueAt(row, 0), false, false, row, 0).getBackground());
        return shown[0];
    }

    @Test
    public void theDeskListsTheOpenOrdersMarksTheLateOnesAndOpensANewOrder() throws Exception {
        DeliveryDesk.data("LIV7A", "0722700001");
        // Open for two hours with status 1. The other seeded order has status 5 and is three hours
        // old.
        int late = DeliveryDesk.id("insert into orders(id_table, id_user, status, opendate) values (" + DeliveryDesk.table + ", "
                + DeliveryDesk.user + ", 1, CURRENT_TIMESTAMP - interval '2 hours') returning id");
        int paid = DeliveryDesk.id("insert into orders(id_table, id_user, status, opendate) values (" + DeliveryDesk.table + ", "
                + DeliveryDesk.user + ", 5, CURRENT_TIMESTAMP - interval '3 hours') returning id");
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());

        // the late order first, in red; the one at payment, older still, last and never late
        assertEquals(2, desk.tm.getRowCount());
        assertEquals(late, ((Order) desk.tm.getRow(0)).getId());
        assertEquals(paid, ((Order) desk.tm.getRow(1)).getId());
        assertEquals(Color.RED, background(desk, 0));
        assertEquals(Color.GREEN, background(desk, 1));

        Screens.press(desk, "Comanda noua");

        // The new order joins the list, sits on a table of the desk's location, is not the seeded
        // late one, and its panel fills the right side of the split.
        assertEquals(3, desk.tm.getRowCount());
        Order created = LivrariMainPanel.getCurrentOrder(desk);
        assertEquals(DeliveryDesk.location, (int) DeliveryDesk.value("select id_locatie from tables where id = (select id_table from orders where id = " + created.getId() + ")"));
        assertTrue(created.getId() != late);
        assertTrue(desk.split.getRightComponent() == desk.orderPanel);
    }

    @Test
    public void threeDeliveryOrdersAreOpenAtOnceOnTwoTablesEachSentBilledAndPaid() throws Exception {
        DeliveryDesk.data("LIV22A", "0722722001");
        // A second real table on the location, besides the one the helper seeds.
        TestDb.sql("insert into tables(label, id_locatie, status) values ('L2', " + DeliveryDesk.location + ", 1)");
        DeliveryDesk.printer();
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());
        // the caller's client stays on the desk ("Inchidem clientul?" No): both orders are the client's
        desk.idClient = DeliveryDesk.client;
        DialogWatcher user = new DialogWatcher("No");
        // Pressed in order for each new order: section, category, product, then the send button.
        String[] steps = {"Bucatarie LIV22A", "Pizza", "Pizza LIV22A", "<html><center>" + DialogMessages.marcaj + "<br>&nbsp;</center></html>"};
        // Starts with "0" so the ids can be appended as ", id" and still form a valid IN list.
        String orders = "0";
        for (int i = 0; i < 3; i++) {
            Screens.press(desk, "Comanda noua");
            orders += ", " + LivrariMainPanel.getCurrentOrder(desk).getId();
            for (String step : steps) {
                Screens.press(desk.orderPanel, step);
            }
        }
        assertEquals(3, desk.tm.getRowCount());
        // Goes from the last row to the first, printing the bill and then paying each order.
        for (int i = 2; i >= 0; i--) {
            Screens.clickRow(desk.ordersTable, i);
            Screens.press(desk.orderPanel, "<html><center>" + DialogMessages.nota + "<br>&nbsp;</center></html>");
            Screens.press(desk.orderPanel, "<html><center>" + DialogMessages.incasat + "<br>&nbsp;</center></html>");
        }
        user.interrupt();
        // the third on a virtual table of the desk's location, none on a room
        assertEquals(user.messages.toString(), 3, (int) DeliveryDesk.value("select count(distinct o.id_table) from orders o join sales s on s.id_order = o.id"
                + " join tables t on t.id = o.id_table where s.printed = 1 and o.status = 4 and t.id_locatie = " + DeliveryDesk.location + " and o.id in (" + orders + ")"));
        // Exactly one virtual table exists on the location, so the three orders used two real
        // tables and one virtual table.
        assertEquals(1, (int) DeliveryDesk.value("select sum(virtuala) from tables where id_locatie = " + DeliveryDesk.location));
    }

    @Test
    public void theErpsalesModulesScreensAreLicensedWithTheModule() throws Exception {
        TestDb.open();
        // The module's first panel item.
        ModuleMenuItem item = (ModuleMenuItem) new ro.ixsanix.restaurant.modules.erpsales.Module().getPanels().iterator().next();
        java.util.Vector<String> allowed = new java.util.Vector<>();
        // The fourth vector receives the class names of the screens the app's licence allows.
        ro.ixsanix.utils.licensing.LicensingPanelsRO.loadAllForApp("erpsales", new java.util.Vector<>(), new java.util.Vector<>(), allowed,
                new java.util.Vector<>());

        assertTrue(allowed.contains(item.className));
        assertTrue(allowed.contains(LivrariMainPanel.class.getName()));
    }
}
