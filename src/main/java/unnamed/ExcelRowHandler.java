package unnamed;

import java.sql.SQLException;
import java.sql.Timestamp;

import jxl.Cell;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * Takes in one row of a products sheet: Sectie, Categorie, Nume, CodIntern, Pret, UM,
 * Pret/cantitate, Unitate ambalare, Termen estimat de aprovizionare, then the supplier codes or
 * barcodes. The product (code: the prefix and CodIntern) gets the price; a finished product also
 * gets its stock item, sold at that price from the price date.
 */
public class ExcelRowHandler {

    private final RestLogic logic;
    private final StockLogic.STOCK_IMPORT_TYPE importType;
    private final Timestamp priceDate;
    private final String prefix;
    private final ImportContext context = new ImportContext();

    public ExcelRowHandler(RestLogic logic, StockLogic.STOCK_IMPORT_TYPE importType, Timestamp priceDate, String prefix) {
        this.logic = logic;
        this.importType = importType;
        this.priceDate = priceDate;
        // A null prefix counts as none, so the codes are just CodIntern.
        this.prefix = prefix == null ? "" : prefix;
    }

    private static String cell(Cell[] row, int column) {
        // Columns past the end of a short row read as empty; contents are trimmed.
        return column < row.length ? row[column].getContents().trim() : "";
    }

    // un rand fara nume sau pret valid e sarit
    public void handleRow(Cell[] row) {
        String name = cell(row, 2);
        // A decimal comma is accepted, so "12,50" reads as 12.50.
        String price = cell(row, 4).replace(',', '.');
        if (!Validators.correctString(name) || !Validators.correctDouble(price)) {
            return;
        }
        // Prefix "R" and CodIntern "105" give the code "R105".
        String code = prefix + cell(row, 3);
        try {
            int productId = context.product(cell(row, 0), cell(row, 1), name, NumberParser.parseDouble(price), code);
            ro.ixsanix.nomenclatura.db.CategoriesImpl dao = ProductCatalog.getInstance().getCategories();
            // Every column from index 9 on holds a code; empty cells are skipped.
            for (int c = 9; c < row.length; c++) {
                if (Validators.correctString(cell(row, c))) {
                    dao.insertBarcode.setInt(1, productId);
                    dao.insertBarcode.setString(2, cell(row, c));
                    dao.insertBarcode.execute();
                }
            }
            if (importType == StockLogic.STOCK_IMPORT_TYPE.PRODUS_FINIT) {
                StockLogic stocks = StockLogic.getInstance();
                int stockId = stocks.findOrAddStock(code, name, cell(row, 5));
                // The link is added only when the product is not already tied to this stock item.
                if (logic.findStockId(productId) != stockId) {
                    stocks.getDao().insertProductLink(productId, stockId);
                }
                stocks.setPrice(stockId, NumberParser.parseDouble(price), priceDate);
                // The lead time is set only when column 8 holds a whole number.
                if (Validators.correctInteger(cell(row, 8))) {
                    stocks.getDao().updateEtaByStockId.setInt(1, Integer.parseInt(cell(row, 8)));
                    stocks.getDao().updateEtaByStockId.setInt(2, stockId);
                    stocks.getDao().updateEtaByStockId.execute();
                }
            }
            // Each row commits on its own; a failing row is logged and rolled back, and rows
            // already committed keep their changes.
            ConnectionPool.getInstance().commit();
        } catch (SQLException | RuntimeException e) {
            Logger.logException(this, e);
            ConnectionPool.getInstance().rollback();
        } finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }
}
