/*
 * Clears the internal register numbers and the transfer tables on top of the stock data from
 * StockViewPanelTest, then takes two numbers from the transfer register. The second number is used
 * for a transfer of 2 units of the single stock item, from the warehouse named Bar to the other
 * warehouse. The stock details, the saved item prices and the printed transfer text are then
 * checked against that move.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Test;

import ro.ixsanix.restaurant.logic.RegistreInterne;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;

public class StockTransferTest {

    @Test
    public void aNumberedTransferMovesTheStockBetweenWarehouses() throws Exception {
        TestDb.open();
        StockViewPanelTest.stockData();
        TestDb.sql("delete from registre_numere; delete from registre; delete from transfer_items; delete from stock_transfer");
        RegistreNumberService numbers = RegistreNumberService.getInstance();
        String key = RegistreInterne.BON_TRANSFER_INTERN.key;
        // With registre_numere emptied the register starts at 1, so the second call gives 2.
        assertEquals(1, numbers.nextNumberSafe(key, RegistreInterne.BON_TRANSFER_INTERN.nume));
        int number = numbers.nextNumberSafe(key, RegistreInterne.BON_TRANSFER_INTERN.nume);
        assertEquals(2, number);

        StockLogic logic = StockLogic.getInstance();
        Warehouse bar = null, depozit = null;
        // Any warehouse not named Bar becomes depozit; if there are several, the last one wins.
        for (Warehouse w : logic.getWarehouses()) {
            if (w.name.equals("Bar")) {
                bar = w;
            } else {
                depozit = w;
            }
        }
        StockTransferItem item = new StockTransferItem();
        item.stockId = Integer.parseInt(EditNirPanelTest.query("select id from stocks"));
        item.name = "Cafea";
        item.quantity = 2;
        Vector<StockTransferItem> items = new Vector<>();
        items.add(item);
        int id = logic.createTransfer(bar.id, depozit.id, new Timestamp(System.currentTimeMillis()), items, 10, 0,
                StockLogic.getGoodsTypeId("Marfa"), false, number, null);
        assertTrue(id > 0);
        Vector<StockDetail> stocks = logic.getStockDetails(-1, -1);
        for (StockDetail d : stocks) {
            // After the move each Bar row shows 1 and every other row shows 2.
            assertEquals(d.warehouseName.equals("Bar") ? 1 : 2, d.currentStock, 0.001);
        }
        Vector<StockTransferItem> saved = logic.getDocumentItems(logic.getDocument(id).documentKey);
        assertEquals(20, saved.get(0).buyPrice, 0.001);
        assertEquals(45, saved.get(0).sellPrice, 0.001);
        // Line values are quantity times price: 2 × 20 = 40 bought and 2 × 45 = 90 sold.
        assertTrue(logic.transferText(saved, "Depozit", "Bar", "Firma", new java.util.Date(), "2", 3).contains("achizitie 40.00 vanzare 90.00"));
    }
}
