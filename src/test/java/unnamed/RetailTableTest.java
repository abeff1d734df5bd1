package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import printer.PrinterStandIn;
import ro.ixsanix.restaurant.gui.retail.RetailTable;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * The shop's till: products picked, sent to preparation, billed and paid with the fiscal receipt.
 */
public class RetailTableTest {

    @Test
    public void aSaleIsSentBilledAndClosed() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        TouchMain2Test.data("H8", printer);
        int table = TouchMain2Test.table;
        TestDb.sql("delete from settings where name = 'retailTableId'; insert into settings(name, value) values ('retailTableId', '" + table + "')");
        AppSettings3.apply(AppSettings.load());
        RestLogicOrderTest.RecordingRegister register = new RestLogicOrderTest.RecordingRegister();
        RestLogic.getInstance().cashRegister = register;
        RetailTable till = new RetailTable();
        SwingUtilities.invokeAndWait(() -> {
            till.doStuff();
            till.onLogin(AuthManager.getInstance().login("ospH8", "pw"));
        });
        for (String level : new String[] {"Bar H8", "Ceai", "Ceai H8", "Ceai H8"}) {
            Screens.press(till, "<html><center>" + level + "</center></html>");
        }
        int order = RetailTable.getOrder(till).getId();
        Screens.press(till, Messages.trimite);
        Thread.sleep(300);
        assertTrue(printer.jobs.toString(), printer.jobs.get(0).contains("1 x Ceai H8"));
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).contains("TOTAL 25.00"));
        assertEquals(4, RestLogic.getInstance().getOrder(order).getStatus());
        assertEquals(2, register.sales.get(0).quantity, 0.001);
    }
}
