/*
 * Two tests drive RetailTable, the till bound to a table through the retailTableId setting. The
 * first reuses TouchMain2Test's data under the suffix H8 with a printer listener. It logs a waiter
 * in on the event thread, walks the selector down to a product, sends the sale, and checks the
 * printer jobs, the order's status and the register's sale line. It then reprints the bill. The
 * second seeds three products named in mixed case, turns the sorted setting on and checks the
 * order of the till's buttons; a finally block removes the setting again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import printer.PrinterStandIn;
import ro.ixsanix.restaurant.gui.retail.RetailTable;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * The shop's till: products picked, sent to preparation, billed and paid with the fiscal receipt;
 * its bill printed again.
 */
public class RetailTableTest {

    @Test
    public void aSaleIsSentBilledAndClosed() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        TouchMain2Test.data("H8", printer);
        int table = TouchMain2Test.table;
        // The setting is replaced rather than duplicated, then applied through AppSettings3 so
        // that the till opens on this table.
        TestDb.sql("delete from settings where name = 'retailTableId'; insert into settings(name, value) values ('retailTableId', '" + table + "')");
        AppSettings3.apply(AppSettings.load());
        RestLogicOrderTest.RecordingRegister register = new RestLogicOrderTest.RecordingRegister();
        RestLogic.getInstance().cashRegister = register;
        RetailTable till = new RetailTable();
        // Setup and login run together on the event thread before any button is pressed.
        SwingUtilities.invokeAndWait(() -> {
            till.doStuff();
            till.onLogin(AuthManager.getInstance().login("ospH8", "pw"));
        });
        for (String level : new String[] {"Bar H8", "Ceai", "Ceai H8", "Ceai H8"}) {
            // Buttons carry their label in centred HTML, so the text matched must include the
            // tags.
            Screens.press(till, "<html><center>" + level + "</center></html>");
        }
        int order = RetailTable.getOrder(till).getId();
        Screens.press(till, Messages.trimite);
        // The sleep lets the print jobs arrive before they are read.
        Thread.sleep(300);
        assertTrue(printer.jobs.toString(), printer.jobs.get(0).contains("1 x Ceai H8"));
        // The first job is the preparation ticket, and the last one is the bill with its total.
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).contains("TOTAL 25.00"));
        // Sending closes the sale through the register, so the order ends with status 4 and the
        // register holds its sale line.
        assertEquals(4, RestLogic.getInstance().getOrder(order).getStatus());
        assertEquals(2, register.sales.get(0).quantity, 0.001);

        // "Tipareste": the bill of the sale just made, again
        int jobs = printer.jobs.size();
        Screens.press(till, Messages.tipareste);
        Thread.sleep(300);
        assertEquals(jobs + 1, printer.jobs.size());
        assertTrue(printer.jobs.toString(), printer.jobs.get(jobs).contains("TOTAL 25.00"));
    }

    /** With the setting "sorted" the till lists the products by name, upper and lower case alike. */
    @Test
    public void theProductsAreListedByNameIgnoringCase() throws Exception {
        TestDb.open();
        // Subquery used to clear products left over from an earlier run before the section is
        // created again.
        String products = "(select p.id from products p join subcategories s on p.id_subcategory = s.id where s.label = 'Sucuri SRT')";
        // Rows are deleted children first: recipes, products, subcategory, then section.
        TestDb.sql("delete from produse_reteta where id_product in " + products + "; delete from products where id in " + products + ";"
                + " delete from subcategories where label = 'Sucuri SRT'; delete from categories where label = 'Sortare SRT'");
        int location = TestDb.id("insert into locations(name, tip) values ('Salon SRT', 1) returning id");
        int table = TestDb.id("insert into tables(label, id_locatie) values ('TSRT', " + location + ") returning id");
        int section = TestDb.id("insert into categories(label, status) values ('Sortare SRT', 1) returning id");
        int sub = TestDb.id("insert into subcategories(label, id_category) values ('Sucuri SRT', " + section + ") returning id");
        TestDb.sql("insert into products(label, id_subcategory) values ('cola SRT', " + sub + "), ('Bere SRT', " + sub + "), ('apa SRT', " + sub + ")");
        TestDb.sql("delete from settings where name in ('sorted', 'retailTableId');"
                + " insert into settings(name, value) values ('sorted', 'true'), ('retailTableId', '" + table + "')");
        AppSettings3.apply(AppSettings.load());
        try {
            RetailTable till = new RetailTable();
            SwingUtilities.invokeAndWait(till::doStuff);
            for (String level : new String[] {"Sortare SRT", "Sucuri SRT"}) {
                // other sections may fill the first pages of the selector: turn them as a user would
                for (int page = 0; page < 50 && Screens.button(till, "<html><center>" + level + "</center></html>") == null; page++) {
                    Screens.press(till, ">>");
                }
                Screens.press(till, "<html><center>" + level + "</center></html>");
            }
            List<String> shown = new ArrayList<>();
            for (JButton b : Screens.all(till, JButton.class)) {
                if (b.getText().endsWith(" SRT</center></html>")) {
                    // Tags are stripped, leaving the product names in the order the buttons were
                    // found.
                    shown.add(b.getText().replaceAll("<[^>]*>", ""));
                }
            }
            // A case-insensitive order puts apa before Bere before cola; a plain case-sensitive
            // sort would put Bere first.
            assertEquals(Arrays.asList("apa SRT", "Bere SRT", "cola SRT"), shown);
        } finally {
            // Restores the default listing even when the checks fail, so later tests see unsorted
            // products.
            TestDb.sql("delete from settings where name = 'sorted'");
            AppSettings3.apply(AppSettings.load());
        }
    }
}
