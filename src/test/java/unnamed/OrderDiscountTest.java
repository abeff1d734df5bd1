package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import datecs.DatecsStandIn;
import printer.PrinterStandIn;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * "Reducere valorica" in the touch order screen's options: the client's loyalty points and a
 * value discount typed on the keypad come off the order, and off its fiscal receipt.
 */
public class OrderDiscountTest {

    /**
     * The touch order screen, its user logged in, at the table of the suffix, on the products of its
     * subcategory: Ceai (12.50) and Vin (71.50); the quantity typed first, then the products pressed.
     */
    static BaseOrderPanel order(String suffix, String quantity, String... products) throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        TouchMain2Test.data(suffix, printer);
        // Vin is added to the same subcategory as TouchMain2Test.product. currval gives it the id
        // just inserted, and it is sold at 71.50.
        TestDb.sql("insert into products(label, id_subcategory) select 'Vin " + suffix + "', id_subcategory from products where id = " + TouchMain2Test.product
                + "; insert into produse_reteta(id_product, sell_price) values (currval('products_id_seq'), 71.5);"
                + " delete from settings where name in ('discountMode', 'loyaltyPoints');"
                + " insert into settings(name, value) values ('discountMode', '2'), ('loyaltyPoints', 'puncte')");
        AppSettings3.apply(AppSettings.load());
        TouchMain2 screen = new TouchMain2();
        SwingUtilities.invokeAndWait(() -> {
            screen.doStuff();
            screen.onLogin(AuthManager.getInstance().login("osp" + suffix, "pw"));
        });
        BaseOrderPanel panel = Screens.all(screen, BaseOrderPanel.class).get(0);
        Screens.press(screen, "T" + suffix);
        // Each digit is pressed on its own: "12" presses 1, then 2.
        for (char digit : quantity.toCharArray()) {
            Screens.press(panel, String.valueOf(digit));
        }
        // the sections fill pages, the test's own on the last one
        for (int page = 0; Screens.button(panel, "<html><center>Bar " + suffix + "</center></html>") == null && page < 10; page++) {
            Screens.press(panel, ">>");
        }
        for (String level : new String[] {"Bar " + suffix, "Ceai"}) {
            Screens.press(panel, "<html><center>" + level + "</center></html>");
        }
        for (String product : products) {
            Screens.press(panel, "<html><center>" + product + " " + suffix + "</center></html>");
        }
        return panel;
    }

    /** Options -> "Reducere valorica", then the order sent, billed and paid at a Datecs printer: its X report. */
    static String discountAndPay(BaseOrderPanel panel) throws Exception {
        for (Component c : panel.getOptionsMenu().getComponents()) {
            // No break: every item with the label is clicked.
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(Messages.reducereValorica)) {
                SwingUtilities.invokeAndWait(((JMenuItem) c)::doClick);
            }
        }
        DatecsStandIn device = new DatecsStandIn(0);
        device.start();
        // The fiscal printer is reached over TCP at the device's free port, with cash as the
        // payment.
        FiscalPrinter fiscal = new FiscalPrinter("datecs", "tcp=127.0.0.1=" + device.server.getLocalPort(), "NUMERAR=1", "NUMERAR");
        RestLogic.getInstance().cashRegister = fiscal;
        // a refused receipt is said and answered
        DialogWatcher user = new DialogWatcher("OK");
        for (String button : new String[] {Messages.marcaj, Messages.nota, Messages.incasat}) {
            Screens.press(panel, button);
        }
        user.interrupt();
        // The X report must print; its last line is returned.
        assertTrue(RestLogic.getInstance().printXReport());
        return fiscal.log.lastReport;
    }

    @Test
    public void theClientsPointsAndAValueDiscountComeOffTheOrder() throws Exception {
        // 2 × Ceai at 12.50 = 25.00.
        BaseOrderPanel panel = order("D9", "2", "Ceai");
        int client = AccountServiceTest.company("Puncte D9 SRL");
        // Points 7 + 3 = 10.
        TestDb.sql("insert into cont_client(id_client, valoare) values (" + client + ", 7), (" + client + ", 3)");
        RestLogic.getInstance().setClient(panel.order, client, "");

        // 10 points: used; a further discount: yes, of 5
        TouchMain2Test.answers(null, TouchMain2Test.YES, null, TouchMain2Test.YES, "5", "OK");
        Order order = panel.order;
        // sent, billed and paid: the fiscal printer's total is the bill's
        assertEquals("Raport X nr 1 : 10.00", discountAndPay(panel));
        Order saved = RestLogic.getInstance().getOrder(order.getId());
        assertEquals(5, saved.getReducereValorica(), 0.001);
        assertEquals(10, saved.getPuncteConsumate(), 0.001);
        assertEquals(10, RestLogic.getInstance().getOrderTotal(saved, -1), 0.001);
    }

    /**
     * 12 x 12.50 + 2 x 71.50 less 3.01: the lines' discounts, each a percent that the printer rounds
     * to cents, never on half a cent, add up to 3.01, though neither line reaches every cent.
     */
    @Test
    public void aValueDiscountSharedAmongTheLinesAddsUpToTheCent() throws Exception {
        BaseOrderPanel panel = order("D8", "12", "Ceai");
        // Quantity 2 for Vin.
        Screens.press(panel, "2");
        Screens.press(panel, "<html><center>Vin D8</center></html>");
        Order order = panel.order;
        TouchMain2Test.answers("3.01", "OK");
        // 12 × 12.50 + 2 × 71.50 = 293.00, less 3.01 = 289.99.
        assertEquals("Raport X nr 1 : 289.99", discountAndPay(panel));
        assertTrue(RestLogic.getInstance().getOrder(order.getId()).isIncasat());
    }
}
