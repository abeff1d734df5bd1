package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.ActiuniPanel;
import ro.ixsanix.stocks.StockLogic;

/**
 * Takes in the recipes exported by MasterERP (CSV, ';', a title line): each raw material (added
 * to the stock when its code is new) goes into the recipe of the product with that code.
 */
public final class RecipeMasterErpImportAction extends TableImportAction {

    private final ActiuniPanel actiuniPanel;

    public RecipeMasterErpImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        super(panel, "Cod produs;Denumire produs;Cod materie prima;Denumire materie prima;UM;Cantitate (primul rand: titluri)", "csv");
        this.actiuniPanel = actiuniPanel;
    }

    @Override
    protected void importFile(String path) throws Exception {
        // true skips the title line. Columns are product code, product name, material code,
        // material name, unit and quantity.
        for (Vector<String> row : ImportContext.readTable(path, ';', true)) {
            int productId = ImportContext.findProduct(row.get(0));
            // An unknown product code stops the import at that row. Rows already handled are not
            // undone here.
            if (productId < 0) {
                throw new IllegalArgumentException("Produs necunoscut: " + row.get(0) + " " + row.get(1));
            }
            // A new material code adds the stock item before the recipe line refers to it.
            int stockId = StockLogic.getInstance().findOrAddStock(row.get(2), row.get(3), row.get(4));
            ImportContext.recipeLine(productId, stockId, NumberParser.parseDouble(row.get(5)));
        }
        // Listeners are notified only when every row went through.
        ActiuniPanel.getLogic(actiuniPanel).notifyListeners(2);
    }
}
