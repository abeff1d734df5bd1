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

    @Test
    public void theClientsPointsAndAValueDiscountComeOffTheOrder() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        TouchMain2Test.data("D9", printer);
        TestDb.sql("delete from settings where name in ('discountMode', 'loyaltyPoints');"
                + " insert into settings(name, value) values ('discountMode', '2'), ('loyaltyPoints', 'puncte')");
        AppSettings3.apply(AppSettings.load());
        TouchMain2 screen = new TouchMain2();
        SwingUtilities.invokeAndWait(() -> {
            screen.doStuff();
            screen.onLogin(AuthManager.getInstance().login("ospD9", "pw"));
        });
        BaseOrderPanel panel = Screens.all(screen, BaseOrderPanel.class).get(0);
        Screens.press(screen, "TD9");
        Screens.press(panel, "2");
        for (String level : new String[] {"Bar D9", "Ceai", "Ceai D9"}) {
            Screens.press(panel, "<html><center>" + level + "</center></html>");
        }
        int client = AccountServiceTest.company("Puncte D9 SRL");
        TestDb.sql("insert into cont_client(id_client, valoare) values (" + client + ", 7), (" + client + ", 3)");
        RestLogic.getInstance().setClient(panel.order, client, "");

        // 10 points: used; a further discount: yes, of 5
        TouchMain2Test.answers(null, TouchMain2Test.YES, null, TouchMain2Test.YES, "5", "OK");
        for (Component c : panel.getOptionsMenu().getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(Messages.reducereValorica)) {
                SwingUtilities.invokeAndWait(((JMenuItem) c)::doClick);
            }
        }
        Order saved = RestLogic.getInstance().getOrder(panel.order.getId());
        assertEquals(5, saved.getReducereValorica(), 0.001);
        assertEquals(10, saved.getPuncteConsumate(), 0.001);
        assertEquals(10, RestLogic.getInstance().getOrderTotal(saved, -1), 0.001);

        // sent, billed and paid: the fiscal printer's total is the bill's
        DatecsStandIn device = new DatecsStandIn(0);
        device.start();
        FiscalPrinter fiscal = new FiscalPrinter("datecs", "tcp=127.0.0.1=" + device.server.getLocalPort(), "NUMERAR=1", "NUMERAR");
        RestLogic.getInstance().cashRegister = fiscal;
        for (String button : new String[] {Messages.marcaj, Messages.nota, Messages.incasat}) {
            Screens.press(panel, button);
        }
        assertTrue(RestLogic.getInstance().printXReport());
        assertEquals("Raport X nr 1 : 10.00", fiscal.log.lastReport);
    }
}
