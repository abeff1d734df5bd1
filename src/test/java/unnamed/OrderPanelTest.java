/*
 * Runs a delivery order through the desk's buttons, checking the database after each step. A
 * product is added and sent to the kitchen at its full price of 30. The promotion is then applied
 * from the context menu, bringing the price to 27. The bill sets the order's status to 5, payment
 * sets it to 4 and marks it fiscal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * The delivery order: a product from the selector, sent to the kitchen (Marcaj), recalculated at
 * the order's promotion from the "Optiuni" menu, the bill (Nota) and paid (Incasat): closed, its
 * fiscal receipt out.
 */
public class OrderPanelTest {

    /**
     * Screens.press takes a Container, and OrderPanel is passed here as a plain Component.
     */
    static void press(Component c, String text) throws Exception {
        Screens.press((java.awt.Container) c, text);
    }

    @Test
    public void aProductGoesToTheKitchenIsRecalculatedBilledAndPaid() throws Exception {
        DeliveryDesk.data("LIV7C", "0722700003");
        int promotion = DeliveryDesk.id("insert into promotions(label, status) values ('Zece la suta', 1) returning id");
        // The promotion gives 10 on DeliveryDesk's product, which leads to the 30 to 27 change
        // checked below.
        TestDb.sql("insert into promotions_elements(id_promotie, id_product, value) values (" + promotion + ", " + DeliveryDesk.product + ", 10)");
        DeliveryDesk.printer();
        PromotionManager.init();
        // The order is inserted directly with status 1 and the promotion already set, so it
        // appears as the first row of the desk's orders table.
        int order = DeliveryDesk.id("insert into orders(id_table, id_user, id_client, id_promotie, status) values (" + DeliveryDesk.table
                + ", " + DeliveryDesk.user + ", " + DeliveryDesk.client + ", " + promotion + ", 1) returning id");
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());
        // The watcher answers "OK" to any dialog for the rest of the test, such as the fiscal
        // receipt prompts.
        new DialogWatcher("OK");

        Screens.clickRow(desk.ordersTable, 0);
        OrderPanel panel = desk.orderPanel;
        press(panel, "Bucatarie LIV7C");
        press(panel, "Pizza");
        press(panel, "Pizza LIV7C");
        assertEquals(1, panel.preorderTm.getRowCount());

        // The action buttons' text is HTML with a line break and a non-breaking space, so the
        // label must match exactly.
        press(panel, "<html><center>" + DialogMessages.marcaj + "<br>&nbsp;</center></html>");
        assertEquals(1, (int) DeliveryDesk.value("select count(*) from sales where printed = 1 and id_order = " + order));
        // Before the recalculation the sale holds the list price of 30.
        assertEquals(30, DeliveryDesk.value("select ppu from sales where id_order = " + order), 0.001);

        // The context menu is built and clicked on the event thread, and its item is found by its
        // text.
        SwingUtilities.invokeAndWait(() -> {
            for (Component item : panel.createContextMenu().getComponents()) {
                if (item instanceof JMenuItem && DialogMessages.recalculeazaNota.equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
        });
        // The recalculation applies the promotion: 30 less 10 percent is 27, both in the sale and
        // in the shown total.
        assertEquals(27, DeliveryDesk.value("select ppu from sales where id_order = " + order), 0.001);
        assertEquals("27", panel.totalOrder.getText());

        press(panel, "<html><center>" + DialogMessages.nota + "<br>&nbsp;</center></html>");
        // After the bill the order's status is 5; after payment it is 4.
        assertEquals(5, (int) DeliveryDesk.value("select status from orders where id = " + order));
        press(panel, "<html><center>" + DialogMessages.incasat + "<br>&nbsp;</center></html>");
        assertEquals(4, (int) DeliveryDesk.value("select status from orders where id = " + order));
        assertEquals("true", DeliveryDesk.text("select fiscal from orders where id = " + order));
    }
}
