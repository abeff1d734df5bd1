/*
 * Excel row writer for the invoice report, writing each FacturaRow as one sheet row. Supplier,
 * invoice number, NIR number and date become text cells and the grand total a numeric cell.
 * Headers come from the report's COLUMNS and the sheet is named after the report.
 */
package unnamed;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.gui.FacturiReport;
import ro.prinezo.utils.noarch.Logger;

public final class FacturiReportSheetWriter implements SheetRowWriter {
    private FacturiReport report;

    public FacturiReportSheetWriter(FacturiReport report) {
        this.report = report;
    }

    @Override
    public final void writeRow(Object data, WritableSheet sheet, int currentRow) {
        // Each data object must be a FacturaRow; any other type throws ClassCastException before
        // any cell is written.
        FacturaRow row = (FacturaRow) data;
        try {
            // The Excel column order is furnizor, invoice number, NIR, date, total, as the headers.
            sheet.addCell(new Label(0, currentRow, row.furnizor));
            sheet.addCell(new Label(1, currentRow, row.nrFactura));
            sheet.addCell(new Label(2, currentRow, row.nrNir));
            sheet.addCell(new Label(3, currentRow, row.dataEmiteriiString));
            // The total is written as a number, not formatted text, so the spreadsheet can sum and
            // sort it.
            sheet.addCell(new jxl.write.Number(4, currentRow, row.totalGeneral));
        } catch (RowsExceededException e) {
            // A failed cell is logged and the rest of that row is skipped; the exception never
            // reaches the caller.
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public final String[] getHeaders() {
        return FacturiReport.COLUMNS;
    }

    @Override
    public final int getStartRow(WritableSheet sheet) {
        // Rows are written starting at the sheet's first row, index 0.
        return 0;
    }

    @Override
    public final String getName() {
        return this.report.getName();
    }

    /**
     * Nothing is added once the sheet is written, so no footer or info block follows the rows.
     */
    @Override
    public final void onSheetWritten(WritableSheet sheet, int infoBeginsAt, int footerAt, int titlesAt) {
    }
}
