/*
 * Sets up, once, a location with table 4, a kitchen section with one product priced 12.5 through
 * its recipe, and a printer listener whose port is written into the section's printer setting. The
 * test runs one order through RestLogic with a RecordingRegister as the cash register. Lines are
 * sent to the kitchen, the order is saved for payment and a payment is added. Closing is then
 * tried with the register refusing and then accepting. id runs an insert ... returning id and
 * commits before returning the key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import printer.PrinterStandIn;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * The order's way through RestLogic: table, order, lines, kitchen ticket, bill, payment, fiscal
 * receipt, closed.
 */
public class RestLogicOrderTest {

    static PrinterStandIn kitchen;
    static int location, section, product;

    /** The cash register as the order sees it: records what it is asked to print. */
    static final class RecordingRegister implements CashRegister {
        /**
         * When false, printReceipt reports failure, and the order must then stay open.
         */
        boolean accept = true;
        Vector<Item2> sales;
        Vector<PaymentRequest> payments;
        double cash;

        public boolean isEnabled() {
            return true;
        }

        /**
         * Keeps the last sale lines and payments it was given, for the assertions.
         */
        public boolean printReceipt(Order order, Vector<Item2> s, Vector<PaymentRequest> p) {
            sales = s;
            payments = p;
            return accept;
        }

        /**
         * Adds each amount to cash and always reports success.
         */
        public boolean cashMovement(double amount) {
            cash += amount;
            return true;
        }

        public boolean printReport(boolean z) {
            return true;
        }
    }

    // the id an insert ... returning id gave, committed
    static int id(String sql) throws Exception {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            // Committed so that the rows exist for the program's other connections.
            conn.commit();
            return rs.getInt(1);
        }
    }

    @BeforeClass
    public static void data() throws Exception {
        TestDb.open();
        kitchen = new PrinterStandIn(0);
        kitchen.start();
        location = id("insert into locations(name, tip) values ('Terasa', 1) returning id");
        TestDb.sql("insert into tables(label, id_locatie) values ('4', " + location + ")");
        section = id("insert into categories(label, status) values ('Bucatarie', 1) returning id");
        int ciorbe = id("insert into subcategories(label, id_category) values ('Ciorbe', " + section + ") returning id");
        product = id("insert into products(label, id_subcategory) values ('Ciorba', " + ciorbe + ") returning id");
        TestDb.sql("insert into produse_reteta(id_product, sell_price) values (" + product + ", 12.5)");
        // A leftover setting is removed first, so the key holds only this listener's address.
        TestDb.sql("delete from settings where name = 'printer_" + section + "'");
        TestDb.sql("insert into settings(name, value) values ('printer_" + section + "', '127.0.0.1:" + kitchen.port() + "')");
    }

    static Product ciorba() {
        Product p = new Product();
        p.setId(product);
        p.setName("Ciorba");
        return p;
    }

    @Test
    public void anOrderGoesFromTableToFiscalReceipt() throws Exception {
        RestLogic logic = RestLogic.getInstance();
        RecordingRegister register = new RecordingRegister();
        logic.cashRegister = register;
        DeviceGroup table = logic.getTables(location).get(0);
        assertEquals("Terasa / 4", logic.getTableName(table.number, table.sectionName));
        assertNull(logic.findOrderByTable(table));

        Order order = logic.createOrder(table, 1);
        Vector lines = new Vector();
        // Quantity 2 at list price 12.5 gives the order total of 25 checked below.
        lines.add(logic.createItemAtListPrice(ciorba(), 2, "fara smantana", -1, 0, -1, -1, System.currentTimeMillis(), 0));
        CategoryItem kitchenSection = new CategoryItem(section, "Bucatarie", 0, null, null);
        // After sending, no unsent lines of the section remain in lines.
        assertTrue(logic.sendItems(RestLogic.getCategoryItems(kitchenSection, lines), order, table, kitchenSection, false, null));
        // The sleep gives the print job time to reach the listener before jobs is read.
        Thread.sleep(300);
        assertTrue(kitchen.jobs.toString(), kitchen.jobs.get(0).contains("2 x Ciorba (fara smantana)"));
        assertTrue(RestLogic.getCategoryItems(kitchenSection, lines).isEmpty());
        assertEquals(25.0, logic.getOrderTotal(order, -1), 0.001);

        assertTrue(logic.saveOrder(order, table, null));
        assertTrue(logic.findOrderByTable(table).isLaPlata());
        // A payment of 10 whose ecrMapping is 2, which closeOrder must pass on to the register.
        RestLogic.addPayment(order, new PaymentRequest(2, 10, "2", "Card", "", 0));
        assertEquals(10.0, RestLogic.getTotalPayments(order.getId()), 0.001);

        register.accept = false;
        // A refused receipt leaves the order on its table.
        assertFalse(logic.closeOrder(order));
        assertTrue(logic.findOrderByTable(table) != null);
        register.accept = true;
        assertTrue(logic.closeOrder(order));
        assertEquals(1, register.sales.size());
        assertEquals("2", register.payments.get(0).ecrMapping);
        assertNull(logic.findOrderByTable(table));
        // After a successful close the order is off the table and its status reads 4.
        assertEquals(4, logic.getOrder(order.getId()).getStatus());
    }
}
