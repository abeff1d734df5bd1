/*
 * Imports products and recipe lines from the first sheet of an Excel workbook, skipping the title
 * row. All rows share one ImportContext, which registers each row's product. When a row names an
 * ingredient, the stock item is found or added and a recipe line is recorded.
 */
package unnamed;

import java.io.File;

import javax.swing.JPanel;

import jxl.Sheet;
import jxl.Workbook;

import ro.ixsanix.stocks.StockLogic;

/**
 * Takes in products with their recipes from an Excel sheet: one row per ingredient, the product's
 * columns repeated (a row without ingredient adds only the product).
 */
public final class ProductsRecipeXlsImportAction extends TableImportAction {

    public ProductsRecipeXlsImportAction(JPanel panel) {
        super(panel, "Sectie, Subcategorie, Cod produs, Produs, Pret, Ingredient, UM, Cantitate (primul rand: titluri)", "xls");
    }

    @Override
    protected void importFile(String path) throws Exception {
        ImportContext ic = new ImportContext();
        Workbook workbook = Workbook.getWorkbook(new File(path));
        try {
            Sheet sheet = workbook.getSheet(0);
            for (int r = 1; r < sheet.getRows(); r++) {
                // Each row is padded to eight cells, so columns beyond the sheet's width read as
                // empty and a short sheet yields no ingredient.
                String[] c = new String[8];
                for (int i = 0; i < c.length; i++) {
                    c[i] = i < sheet.getColumns() ? sheet.getCell(i, r).getContents().trim() : "";
                }
                // The argument order differs from the sheet: section, subcategory, name, price,
                // then the code from column 2.
                int productId = ic.product(c[0], c[1], c[3], NumberParser.parseDouble(c[4]), c[2]);
                if (!c[5].isEmpty()) {
                    ImportContext.recipeLine(productId, StockLogic.getInstance().findOrAddStock(null, c[5], c[6]), NumberParser.parseDouble(c[7]));
                }
            }
        } finally {
            // Closing in finally releases the workbook even when a row fails to parse.
            workbook.close();
        }
    }
}
