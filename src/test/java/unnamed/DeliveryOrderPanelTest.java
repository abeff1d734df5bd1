/*
 * Sets up, per test, a delivery location with its own code holding one client order whose lines
 * are a product at 30 a unit, a 0.19 VAT rate on the product's subcategory and a stock entry of a
 * given quantity, then opens the ErpMainPanel desk and presses "Selectie Facturare". The tests
 * press "Facturare" and check the invoice totals, which sales lines are marked invoiced, how a
 * line larger than the stock is split, the stock left and when the close button is enabled. A
 * DialogWatcher presses "Salveaza" on the dialogs and is stopped after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import ro.ixsanix.restaurant.gui.erpsales.ErpMainPanel;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * The B2B desk (the erpsales module's screen): the order's lines are selected for invoicing as
 * far as the stock goes, invoiced with the VAT of their rate, and the stock lowered; an order
 * with every line invoiced is closed.
 */
public class DeliveryOrderPanelTest {

    /**
     * The close button's label, as the tests find it by text.
     */
    static final String CLOSE = "<html><center>Inchide<br>Comanda&nbsp;</center></html>";
    static int stock, order;
    static LivrariMainPanel list;
    DialogWatcher user;

    @After
    public void userLeaves() {
        // The watcher loops until interrupted, so without this each test's watcher would keep
        // pressing buttons during the next test.
        user.interrupt();
    }

    /** An order of the client with a line of each quantity of the product, whose stock holds inStock. */
    static DeliveryOrderPanel desk(String code, String phone, double inStock, double... quantities) throws Exception {
        DeliveryDesk.data(code, phone);
        int tva = DeliveryDesk.id("insert into tva(cota) values (0.19) returning id");
        TestDb.sql("update subcategories set id_tva = " + tva + " where id = (select id_subcategory from products where id = " + DeliveryDesk.product + ")");
        // Takes the lowest-id active warehouse, or creates one when none is active; coalesce turns
        // an empty min into 0.
        int warehouse = DeliveryDesk.id("select coalesce(min(id), 0) from magazii where status = 1");
        if (warehouse == 0) {
            warehouse = DeliveryDesk.id("insert into magazii(label) values ('Depozit') returning id");
        }
        stock = DeliveryDesk.id("insert into stocks(label) values ('Pizza " + code + "') returning id");
        TestDb.sql("insert into produse_finite(id_stock, id_product) values (" + stock + ", " + DeliveryDesk.product + ")");
        // One receipt dated a day back brings inStock units at buy price 12 into the new stock, so
        // its balance starts at exactly inStock.
        TestDb.sql("insert into fisa_magazie(id_stock, id_magazie, type_document, document, time_document, buy_price, intrata, iesita, comanda_type)"
                + " values (" + stock + ", " + warehouse + ", 2, 'NIR 1', CURRENT_TIMESTAMP - interval '1 day', 12, " + inStock + ", 0, 1)");
        order = DeliveryDesk.id("insert into orders(id_table, id_user, id_client, status) values (" + DeliveryDesk.table + ", "
                + DeliveryDesk.user + ", " + DeliveryDesk.client + ", 1) returning id");
        // One sales line per quantity, each at 30 a unit and with printed set.
        for (double quantity : quantities) {
            TestDb.sql("insert into sales(id_order, id_product, quantity_float, ppu, ppu_original, printed) values (" + order + ", "
                    + DeliveryDesk.product + ", " + quantity + ", 30, 30, 1)");
        }
        list = DeliveryDesk.open(new ErpMainPanel());
        // Picks the first order in the list; the tests rely on it being the one just inserted.
        Screens.clickRow(list.ordersTable, 0);
        DeliveryOrderPanel panel = (DeliveryOrderPanel) list.orderPanel;
        Screens.press(panel, "<html><center>Selectie<br>Facturare</center></html>");
        return panel;
    }

    @Test
    public void theLinesTheStockCoversAreSelectedInvoicedAndTakenOffTheStock() throws Exception {
        // Stock 10 and one line of 4, so the whole line fits.
        DeliveryOrderPanel panel = desk("LIV7E", "0722700005", 10, 4);
        user = new DialogWatcher("Salveaza");
        assertTrue(panel.orderTm.getItem(0).selected);

        Screens.press(panel, "<html><center>Facturare</center></html>");

        assertTrue(user.messages.toString(), user.messages.contains(Messages.factura));
        // value, VAT at 0.19 and total of the line of 120
        assertEquals("120.00 22.80 142.80", DeliveryDesk.text("select round(valoare::numeric, 2) || ' ' || round(total_tva::numeric, 2) || ' ' || round(total_general::numeric, 2)"
                + " from facturi_emise where id = (select id_factura from facturi_emise_orders where id_order = " + order + ")"));
        assertEquals(1, (int) DeliveryDesk.value("select facturata from sales where id_order = " + order));
        assertEquals(1, (int) DeliveryDesk.value("select count(*) from facturi_emise_orders where id_order = " + order));
        // 10 - 4 = 6 left in stock.
        assertEquals(6, DeliveryDesk.value("select sum(intrata - iesita) from fisa_magazie where id_stock = " + stock), 0.001);
        assertTrue(panel.orderTm.getItem(0).invoiced);

        // every line invoiced: the order can be closed, also once it is picked again, and it leaves the list
        assertTrue(Screens.button(panel, CLOSE).isEnabled());
        // Picking the order again must not turn the close button off.
        Screens.clickRow(list.ordersTable, 0);
        assertTrue(Screens.button(panel, CLOSE).isEnabled());
        Screens.press(panel, CLOSE);
        assertEquals(0, list.ordersTable.getRowCount());
        // Status 4 is what the close writes.
        assertEquals(4, (int) DeliveryDesk.value("select status from orders where id = " + order));
    }

    @Test
    public void aLineLargerThanTheStockIsSplitAndOnlyTheStockedPartInvoiced() throws Exception {
        // Stock 3 against a line of 5: the selection splits it into a row of 3 and a row of 2.
        DeliveryOrderPanel panel = desk("LIV7F", "0722700006", 3, 5);
        user = new DialogWatcher("Salveaza");
        assertEquals(2, panel.orderTm.getRowCount());

        Screens.press(panel, "<html><center>Facturare</center></html>");

        // The 3 the stock covers is invoiced and the 2 is not.
        assertEquals(3, DeliveryDesk.value("select quantity_float from sales where facturata = 1 and id_order = " + order), 0.001);
        assertEquals(2, DeliveryDesk.value("select quantity_float from sales where facturata = 0 and id_order = " + order), 0.001);
        assertEquals(0, DeliveryDesk.value("select sum(intrata - iesita) from fisa_magazie where id_stock = " + stock), 0.001);
        // An uninvoiced line remains, so the order cannot be closed.
        assertFalse(Screens.button(panel, CLOSE).isEnabled());
    }

    @Test
    public void twoLinesOfAProductAreInvoicedAsFarAsSelected() throws Exception {
        // Lines of 4 and 5 against a stock of 7.
        DeliveryOrderPanel panel = desk("LIV7H", "0722700008", 7, 4, 5);
        user = new DialogWatcher("Salveaza");

        Screens.press(panel, "<html><center>Facturare</center></html>");

        // the 4 and the 3 split off the 5 are on the invoice, marked invoiced and off the stock; the 2 left are not
        String invoice = "(select id_factura from facturi_emise_orders where id_order = " + order + ")";
        // 7 x 30 = 210, VAT 210 x 0.19 = 39.90, total 249.90.
        assertEquals("210.00 39.90 249.90", DeliveryDesk.text("select round(valoare::numeric, 2) || ' ' || round(total_tva::numeric, 2) || ' ' || round(total_general::numeric, 2)"
                + " from facturi_emise where id = " + invoice));
        assertEquals(7, DeliveryDesk.value("select sum(quantity) from facturi_emise_items where id_factura = " + invoice), 0.001);
        assertEquals(7, DeliveryDesk.value("select sum(quantity_float) from sales where facturata = 1 and id_order = " + order), 0.001);
        assertEquals(2, DeliveryDesk.value("select sum(quantity_float) from sales where facturata = 0 and id_order = " + order), 0.001);
        assertEquals(0, DeliveryDesk.value("select sum(intrata - iesita) from fisa_magazie where id_stock = " + stock), 0.001);

        // a NIR brings 2 more: the next selection leaves the invoiced lines as they are and invoices the 2 left
        TestDb.sql("insert into fisa_magazie(id_stock, id_magazie, type_document, document, time_document, buy_price, intrata, iesita, comanda_type)"
                + " select id_stock, id_magazie, 2, 'NIR 2', CURRENT_TIMESTAMP - interval '1 hour', 12, 2, 0, 1 from fisa_magazie where id_stock = " + stock + " limit 1");
        // The rows are now the 4, the 3 and the 2 left; each must be either invoiced or newly
        // selected, never both.
        Screens.press(panel, "<html><center>Selectie<br>Facturare</center></html>");
        assertEquals(3, panel.orderTm.getRowCount());
        for (int row = 0; row < 3; row++) {
            assertTrue(panel.orderTm.getItem(row).invoiced != panel.orderTm.getItem(row).selected);
        }
        Screens.press(panel, "<html><center>Facturare</center></html>");

        // 2 x 30 = 60 and 60 x 1.19 = 71.40, on the order's newest invoice.
        assertEquals("60.00 71.40", DeliveryDesk.text("select round(valoare::numeric, 2) || ' ' || round(total_general::numeric, 2) from facturi_emise"
                + " where id = (select max(id_factura) from facturi_emise_orders where id_order = " + order + ")"));
        // Three lines invoiced, 4 + 3 + 2 = 9 units.
        assertEquals("3 9", DeliveryDesk.text("select count(*) || ' ' || sum(quantity_float) from sales where facturata = 1 and id_order = " + order));
        assertEquals(0, DeliveryDesk.value("select sum(intrata - iesita) from fisa_magazie where id_stock = " + stock), 0.001);
        Screens.press(panel, CLOSE);
        assertEquals(4, (int) DeliveryDesk.value("select status from orders where id = " + order));
    }
}
