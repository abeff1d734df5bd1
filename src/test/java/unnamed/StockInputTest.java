package unnamed;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.gui.StockInput;

/**
 * A new goods item read at the till (RestaurantDialogUtils.addStockItem's StockInput): its stock
 * item at the sale price, and, finished, the product sold from it with its bar code.
 */
public class StockInputTest {

    @Test
    public void aFinishedGoodsItemIsAStockItemAndAProductSoldFromIt() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.load());
        // Answers "OK" to the dialogs raised by the save.
        new DialogWatcher("OK");
        StockInput input = new StockInput();
        SwingUtilities.invokeAndWait(() -> {
            input.finit.setSelected(true);
            input.barCodesPanel.setBarCode("5940000000017");
            input.produs.setText("Apa plata 0.5");
            // A comma decimal: the price is expected to be read as 4.5.
            input.pret.setText("4,50");
        });
        Screens.press(input, Messages.salveaza);

        // The product is found only through its bar code row.
        int product = RestLogicOrderTest.id("select id_product from products_barcodes where barcode = '5940000000017'");
        assertEquals("Apa plata 0.5", ProductCatalog.getInstance().getProduct(product).getName());
        assertEquals(4.5, TouchMain2Test.sum("select sell_price from stocks where unique_code = '5940000000017'"), 0.001);
        // The product sells from the stock item carrying the same code.
        assertEquals(RestLogicOrderTest.id("select id from stocks where unique_code = '5940000000017'"), RestLogic.getInstance().getStockId(product));
    }
}
