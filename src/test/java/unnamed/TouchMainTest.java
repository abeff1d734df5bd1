/*
 * Drives the waiter's touch screen end to end against the test database, a recording cash register
 * and a local printer whose received jobs the tests read. The class setup seeds a preparation, a
 * serving and the return setting, then builds the screen, logs a waiter in and opens table TH6.
 * Each test starts from a reset table and adds products through OrderPanel2.applyChange. It then
 * presses buttons by their label and checks what reached the printer, the register and the
 * database. The tests share one screen and one register, so payments and print jobs build up
 * across them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import printer.PrinterStandIn;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.touch.TouchMain;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * The waiter's touch screen: a table, a product with its note and serving, the kitchen ticket, a
 * return, the invoice, the bill, a card payment and the fiscal receipt.
 */
public class TouchMainTest {

    static PrinterStandIn printer;
    static Product ceai;
    static RestLogicOrderTest.RecordingRegister register = new RestLogicOrderTest.RecordingRegister();
    static TouchMain screen;
    static OrderPanel2 panel;

    @BeforeClass
    public static void open() throws Exception {
        printer = new PrinterStandIn(0);
        printer.start();
        ceai = TouchMain2Test.data("H6", printer);
        // The returEnabled row is deleted before it is inserted, so the insert works whether or
        // not the row already exists and the value always ends up 'true'.
        TestDb.sql("insert into preparare(mod_preparare) values ('fara zahar'); insert into servire(servire) values ('Fel H6');"
                + " delete from settings where name = 'returEnabled'; insert into settings(name, value) values ('returEnabled', 'true')");
        // Settings are loaded after the SQL above, so the screen reads the return setting just
        // written.
        AppSettings3.apply(AppSettings.load());
        // The register must be swapped in before the screen is built, so that every payment is
        // recorded in register.payments.
        RestLogic.getInstance().cashRegister = register;
        screen = new TouchMain();
        screen.doStuff();
        panel = screen.orderPanel;
        TouchMain2Test.login("ospH6", "pw");
        Screens.press(screen, "TH6");
    }

    @Before
    public void freeTable() throws Exception {
        // Any order in status 1 or 5 is moved to status 4, the status a paid order is shown to
        // reach below, so each test finds TH6 with no open order.
        TestDb.sql("update orders set status = 4 where status in (1, 5)");
        Screens.press(screen, "TH6");
    }

    static void keys(String... keys) throws Exception {
        for (String key : keys) {
            // Each key is found by the label on its button inside the order panel.
            Screens.press(panel, key);
        }
    }

    @Test
    public void aTableIsServedBilledAndPaid() throws Exception {
        // applyChange runs on the event thread because it changes Swing models; two calls make one
        // line, printed as "2 x".
        SwingUtilities.invokeAndWait(() -> OrderPanel2.applyChange(panel, ceai));
        SwingUtilities.invokeAndWait(() -> OrderPanel2.applyChange(panel, ceai));
        keys("OK", "<html><center>Marcaj<br>&nbsp;</center></html>");
        // The wait gives the printer time to receive the kitchen ticket before the last job is
        // read.
        Thread.sleep(300);
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).contains("2 x Ceai H6"));

        keys("<html><center>Nota<br></center></html>");
        DeviceGroup table = RestLogic.getInstance().getTables(TouchMain2Test.location).get(0);
        Order order = RestLogic.getInstance().findOrderByTable(table);
        // Pressing Nota alone moves the table's order to the to-pay state.
        assertTrue(order.isLaPlata());

        Screens.press(screen, "TH6");
        // The keypad counts in hundredths: 2, 5, 0, 0 gives 2500, which is 25.00, as the next
        // asserts show.
        keys("Card", "2", "5", "0", "0", "OK", "<html><center>Incasat<br></center></html>");
        assertEquals(4, RestLogic.getInstance().getOrder(order.getId()).getStatus());
        assertEquals(25.0, register.payments.get(0).amount, 0.001);
        assertEquals("2", register.payments.get(0).ecrMapping);
        Thread.sleep(300);
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).contains("NOTA DE PLATA"));
    }

    @Test
    public void aLineGoesWithItsNoteAndServingComesBackInPartAndIsInvoiced() throws Exception {
        SwingUtilities.invokeAndWait(() -> OrderPanel2.applyChange(panel, ceai));
        SwingUtilities.invokeAndWait(() -> OrderPanel2.applyChange(panel, ceai));
        // The handler is set before Preparare is pressed because that key opens a dialog, whose
        // button the handler then clicks.
        TouchMain2Test.onDialog(d -> Screens.button(d, "fara zahar").doClick());
        keys("<html><center>Preparare<br>&nbsp;</center></html>");
        TouchMain2Test.onDialog(d -> Screens.button(d, "<html><center>&nbsp;<br>Fel H6<br>&nbsp;</center></html>").doClick());
        keys(Messages.servire, "OK", "<html><center>Marcaj<br>&nbsp;</center></html>");
        Thread.sleep(300);
        // The note chosen in the dialog is printed in brackets after the line.
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).contains("2 x Ceai H6 (fara zahar)"));
        assertTrue(panel.tm.getItem(0).servingId > 0);
        SwingUtilities.invokeAndWait(() -> OrderPanel2.applyChange(panel, ceai));
        keys("OK");
        // The product added after the ticket is a new second line and does not take the first
        // line's note.
        assertEquals("", panel.tm.getItem(1).preparation);

        JTable lines = Screens.all(panel, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle r = lines.getCellRect(0, 0, true);
            lines.dispatchEvent(new java.awt.event.MouseEvent(lines, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
        });
        keys("1", "0", "0", "<html><center>Retur<br>&nbsp;</center></html>");
        assertEquals(12.5, RestLogic.getInstance().getOrderTotal(panel.order, -1), 0.001);

        TouchMain2Test.onDialog(d -> Screens.button(d, Messages.salveaza).doClick());
        keys(Messages.factura);
        // The invoice is the newest one linked to the order, and its total matches the total left
        // after the return.
        assertEquals(12.5, TouchMain2Test.sum("select total_general from facturi_emise where id = (select max(id_factura) from facturi_emise_orders where id_order = "
                + panel.order.getId() + ")"), 0.001);
    }
}
