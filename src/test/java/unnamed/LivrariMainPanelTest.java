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
 * marked; "Comanda noua" opens an order and "Cauta dupa ID" shows one.
 */
public class LivrariMainPanelTest {

    @Test
    public void theDeskListsTheOpenOrdersMarksTheLateOnesAndOpensANewOrder() throws Exception {
        DeliveryDesk.data("LIV7A", "0722700001");
        int late = DeliveryDesk.id("insert into orders(id_table, id_user, status, opendate) values (" + DeliveryDesk.table + ", "
                + DeliveryDesk.user + ", 1, CURRENT_TIMESTAMP - interval '2 hours') returning id");
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());

        assertEquals(1, desk.tm.getRowCount());
        Color[] shown = new Color[1];
        SwingUtilities.invokeAndWait(() -> shown[0] = desk.ordersTable.getCellRenderer(0, 0)
                .getTableCellRendererComponent(desk.ordersTable, desk.tm.getValueAt(0, 0), false, false, 0, 0).getBackground());
        assertEquals(Color.RED, shown[0]);

        Screens.press(desk, "Comanda noua");

        assertEquals(2, desk.tm.getRowCount());
        Order created = LivrariMainPanel.getCurrentOrder(desk);
        assertEquals(DeliveryDesk.table, (int) DeliveryDesk.value("select id_table from orders where id = " + created.getId()));
        assertTrue(created.getId() != late);
        assertTrue(desk.split.getRightComponent() == desk.orderPanel);
    }
}
