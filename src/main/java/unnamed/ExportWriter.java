/*
 * Adapts StockDetail rows to the SheetRowWriter contract: the header titles, the fixed start row
 * and the sheet name "Stocuri". Each row's ten fields go to columns 0 to 9, in the order of
 * HEADERS.
 */
package unnamed;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.prinezo.utils.noarch.Logger;

/**
 * Writes the stock screen's rows into a sheet; StockLogic.importExcel reads the same columns back.
 */
public final class ExportWriter implements SheetRowWriter {

    /**
     * Titles by column index; writeRow's column numbers must stay aligned with this order, e.g.
     * index 4, Cantitate, receives currentStock.
     */
    private static final String[] HEADERS = {"Cod", "Stoc", "UM", "Magazie", "Cantitate", "Valoare achizitie",
        "Pret vanzare", "Valoare vanzare", "Nivel avertizare", "Nivel critic"};

    @Override
    public void writeRow(Object data, WritableSheet sheet, int currentRow) {
        // data must be a StockDetail; any other object throws ClassCastException before a cell is
        // written.
        StockDetail row = (StockDetail) data;
        // A WriteException ends the row: the cells before the failing one stay written, the rest
        // stay empty, and the error is only logged.
        try {
            sheet.addCell(new jxl.write.Number(0, currentRow, row.stockId));
            sheet.addCell(new Label(1, currentRow, row.label));
            sheet.addCell(new Label(2, currentRow, row.unitName));
            sheet.addCell(new Label(3, currentRow, row.warehouseName));
            sheet.addCell(new jxl.write.Number(4, currentRow, row.currentStock));
            sheet.addCell(new jxl.write.Number(5, currentRow, row.buyValue));
            sheet.addCell(new jxl.write.Number(6, currentRow, row.sellPrice));
            sheet.addCell(new jxl.write.Number(7, currentRow, row.sellValue));
            sheet.addCell(new jxl.write.Number(8, currentRow, row.warningLevel));
            sheet.addCell(new jxl.write.Number(9, currentRow, row.criticalLevel));
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String[] getHeaders() {
        return HEADERS;
    }

    @Override
    public int getStartRow(WritableSheet sheet) {
        // The sheet is not looked at; every export starts at the top row.
        return 0;
    }

    @Override
    public String getName() {
        return "Stocuri";
    }

    @Override
    public void onSheetWritten(WritableSheet sheet, int infoBeginsAt, int footerAt, int titlesAt) {
    }
}
