package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import printer.PrinterStandIn;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * The invoice of an order's lines: the next number of the series, saved with its lines and the
 * order, and printed.
 */
public class InvoicePrintDialogTest {

    @Test
    public void theOrderLinesAreInvoicedUnderTheNextNumber() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        Product ceai = TouchMain2Test.data("H9", printer);
        int client = AccountServiceTest.company("Factura H9 SRL");
        // the series' last number so far, whatever other invoices hold it: 41, or above the highest
        int last = Math.max(41, (int) TouchMain2Test.sum("select max(to_number(coalesce(numar, '0'), '99999999999999999999'))"
                + " from facturi_emise where serie_factura = ''"));
        // Stores that number as the latest, so the invoice saved below must be numbered last + 1,
        // e.g. 42 or 58.
        TestDb.sql("insert into facturi_emise(serie_factura, numar) values ('', '" + last + "')");
        RestLogic logic = RestLogic.getInstance();
        Order order = logic.createOrder(logic.getTables(TouchMain2Test.location).get(0), 1);
        Vector lines = new Vector();
        lines.add(logic.createItemAtListPrice(ceai, 2, "", -1, 0, -1, -1, System.currentTimeMillis(), 0));
        logic.sendOrder(order, logic.getTable(order.getTable()), lines);
        Hashtable filter = new Hashtable();
        filter.put("id_order_key", order.getId());

        // Registered before the dialog is built, so the save button is pressed once the dialog
        // appears.
        TouchMain2Test.onDialog(d -> Screens.button(d, Messages.salveaza).doClick());
        // The dialog gets the order's lines, the company client, the waiter logged in here and a
        // payment text of "Numerar=25.00".
        InvoicePrintDialog dialog = new InvoicePrintDialog(null, logic.findOrderLines(filter, true, 1), client,
                AuthManager.getInstance().login("ospH9", "pw"), "Numerar=25.00", null);
        assertEquals(last + 1, (int) TouchMain2Test.sum("select numar from facturi_emise where id = " + dialog.invoiceId));
        // Two units at list price make a total of 25.
        assertEquals(25, TouchMain2Test.sum("select total_general from facturi_emise where id = " + dialog.invoiceId), 0.001);
        assertEquals(2, TouchMain2Test.sum("select quantity from facturi_emise_items where id_factura = " + dialog.invoiceId), 0.001);
        assertEquals(order.getId(), (int) TouchMain2Test.sum("select id_order from facturi_emise_orders where id_factura = " + dialog.invoiceId));
        Thread.sleep(300);
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).startsWith("FACTURA  " + (last + 1)));
    }
}
