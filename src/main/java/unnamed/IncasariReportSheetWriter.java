/*
 * Excel row writer for the payments report. Client, document number and date go into text columns
 * 0 to 2, and the amount into numeric column 3. Headers come from the report's COLUMNS, writing
 * starts at row 0 and the sheet is named after the report.
 */
package unnamed;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.gui.IncasariClientiReport;
import ro.prinezo.utils.noarch.Logger;

public final class IncasariReportSheetWriter implements SheetRowWriter {
    private IncasariClientiReport report;

    public IncasariReportSheetWriter(IncasariClientiReport report) {
        this.report = report;
    }

    @Override
    public final void writeRow(Object data, WritableSheet sheet, int currentRow) {
        IncasariRow o = (IncasariRow) data;
        try {
            sheet.addCell(new Label(0, currentRow, o.client));
            sheet.addCell(new Label(1, currentRow, o.documentNumber));
            sheet.addCell(new Label(2, currentRow, o.date));
            // Written as a numeric cell, whereas the table model shows the same amount as
            // formatted money text.
            sheet.addCell(new jxl.write.Number(3, currentRow, o.amount));
        } catch (RowsExceededException e) {
            // A failed cell is logged and the rest of that row is skipped without an exception
            // reaching the caller.
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public final String[] getHeaders() {
        return IncasariClientiReport.COLUMNS;
    }

    @Override
    public final int getStartRow(WritableSheet sheet) {
        return 0;
    }

    @Override
    public final String getName() {
        return this.report.getName();
    }

    /**
     * No footer or extra content is written after the rows.
     */
    @Override
    public final void onSheetWritten(WritableSheet sheet, int infoBeginsAt, int footerAt, int titlesAt) {
    }
}
