package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;

/**
 * Takes in the finished products exported by Ciel (CSV, ';', a title line): each a product of
 * its group, sold from a stock item of its own with the same code.
 */
public final class FinishedProductsCielImportAction extends TableImportAction {

    /**
     * Columns by index: 0 code, 1 name, 2 unit, 3 selling price, 4 group.
     */
    static final String FORMAT = "Cod;Denumire;UM;Pret vanzare;Grupa (primul rand: titluri)";

    public FinishedProductsCielImportAction(JPanel panel) {
        super(panel, FORMAT, "csv");
    }

    // produsele finite din tabel, in sectiunea data, grupa fiind subcategoria
    static void importFinishedProducts(String path, String section) throws Exception {
        // One context for the whole file, so rows of the same group share the product group.
        ImportContext ic = new ImportContext();
        for (Vector<String> row : ImportContext.readTable(path, ';', true)) {
            int productId = ic.product(section, row.get(4), row.get(1), NumberParser.parseDouble(row.get(3)), row.get(0));
            // The stock item carries the product's code, name and unit; an existing item with that
            // code is reused.
            int stockId = StockLogic.getInstance().findOrAddStock(row.get(0), row.get(1), row.get(2));
            // The link is added only when the product is not already sold from this stock item, so
            // importing the same file again adds no duplicates.
            if (RestLogic.getInstance().findStockId(productId) != stockId) {
                StockLogic.getInstance().getDao().insertProductLink(productId, stockId);
            }
        }
    }

    @Override
    protected void importFile(String path) throws Exception {
        // Products from this file go into the "Ciel" section.
        importFinishedProducts(path, "Ciel");
    }
}
