package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * Cash into the register, the X report and the close of the day through RestLogic.
 */
public class CloseDayTest {

    /**
     * Register stub that accepts every call; cash sums the amounts passed to cashMovement and
     * reports gains an "X" or a "Z" per report, so a test can check which reports ran and in what
     * order.
     */
    static final class Register implements CashRegister {
        double cash;
        String reports = "";

        public boolean isEnabled() {
            return true;
        }

        public boolean printReceipt(Order order, Vector<Item2> sales, Vector<PaymentRequest> payments) {
            return true;
        }

        public boolean cashMovement(double amount) {
            cash += amount;
            return true;
        }

        public boolean printReport(boolean z) {
            reports += z ? "Z" : "X";
            return true;
        }
    }

    @Test
    public void theDayClosesOnlyWithNoOpenOrder() throws Exception {
        TestDb.open();
        TestDb.sql("update orders set status = 4 where status in (1, 5)");
        TestDb.sql("insert into orders(id_table, id_user, status) values (1, 1, 1)");
        RestLogic logic = RestLogic.getInstance();
        Register register = new Register();
        logic.cashRegister = register;
        assertTrue(logic.loadCashRegister(100));
        assertTrue(logic.addCashMovement(-30));
        // Loading 100 and moving out 30 both reach cashMovement, leaving 100 - 30 = 70.
        assertEquals(70, register.cash, 0.001);
        assertTrue(logic.printXReport());

        // The inserted order has status 1 and counts as open; once it is set to 4 the check
        // passes.
        assertFalse(logic.allOrdersClosed());
        TestDb.sql("update orders set status = 4 where status = 1");
        assertTrue(logic.allOrdersClosed());
        OpenDayRecord day = RestLogic.getOpenDays().lastElement();
        Waiter manager = new Waiter(1, "admin", "", "Admin", 1, "", "", false);
        assertTrue(logic.closeDay(-1, day, manager, null));
        // The X printed above, then the Z printed by closeDay.
        assertEquals("XZ", register.reports);
        Vector<OpenDayRecord> open = RestLogic.getOpenDays();
        assertEquals(1, open.size());
        // After closeDay exactly one day is open, a new one in place of the closed day.
        assertTrue(open.get(0).id != day.id);
        assertTrue(logic.allOrdersClosed());
    }

    /** An Aclas printer has no Z report: the day closes all the same. */
    @Test
    public void theDayClosesWithAnAclasPrinter() throws Exception {
        TestDb.open();
        TestDb.sql("update orders set status = 4 where status in (1, 5)");
        aclas.AclasStandIn device = new aclas.AclasStandIn(0);
        device.start();
        RestLogic logic = RestLogic.getInstance();
        logic.cashRegister = new FiscalPrinter("aclas", "tcp=127.0.0.1=" + device.server.getLocalPort(), "NUMERAR=1", "NUMERAR");
        OpenDayRecord day = RestLogic.getOpenDays().lastElement();
        assertTrue(logic.closeDay(-1, day, new Waiter(1, "admin", "", "Admin", 1, "", "", false), null));
        assertTrue(RestLogic.getOpenDays().lastElement().id != day.id);
    }
}
