package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Sets the sale prices of the products listed in a file; the recipe screens hear of it.
 */
public final class PriceChangeAction extends TableImportAction {

    public PriceChangeAction(JPanel panel) {
        // Columns are separated by '|', even though the extension is csv.
        super(panel, "cod produs|pret", "csv");
    }

    @Override
    protected void importFile(String path) throws Exception {
        RestLogic logic = RestLogic.getInstance();
        for (Vector<String> row : ImportContext.readTable(path, '|', false)) {
            int productId = ImportContext.findProduct(row.get(0));
            // An unknown code stops the import at that row; rows before it were already passed to
            // updatePrice.
            if (productId < 0) {
                throw new IllegalArgumentException("Produs necunoscut: " + row.get(0));
            }
            // The price is set on the recipe of the product.
            logic.updatePrice(logic.getRestProducts().findRecipeIdByProduct(productId), NumberParser.parseDouble(row.get(1)), true);
        }
    }
}
