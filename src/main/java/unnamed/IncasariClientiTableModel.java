/*
 * Read-only table model for the client payments report, with columns from the report's COLUMNS
 * array. Each IncasariRow shows client, document number, date and a money-formatted amount. The
 * footer puts the total word under column 0 and the report's total label text under the amount
 * column 3.
 */
package unnamed;

import java.util.Hashtable;

import ro.ixsanix.contabilitate.gui.IncasariClientiReport;

public final class IncasariClientiTableModel implements TableModelContract {
    private IncasariClientiReport report;

    public IncasariClientiTableModel(IncasariClientiReport report) {
        this.report = report;
    }

    @Override
    public final int getColumnCount() {
        return IncasariClientiReport.COLUMNS.length;
    }

    @Override
    public final int getSpanCount(int row) {
        return 1;
    }

    @Override
    public final String getColumnName(int index) {
        return IncasariClientiReport.COLUMNS[index];
    }

    @Override
    public final String getFooterValue(int index) {
        switch (index) {
        case 0:
            return Messages.total;
        case 3:
            // Copied from the report's total label, so the footer matches what that label shows.
            return IncasariClientiReport.getTotalLabel(this.report).getText();
        default:
            return "";
        }
    }

    @Override
    public final String getTableName() {
        return this.report.getName();
    }

    @Override
    public final Hashtable getColumnWidths() {
        return IncasariClientiReport.getColumnWidths(this.report);
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final String getCellValue(Object obj, int column) {
        IncasariRow row;
        // Each object must be an IncasariRow, or the cast throws ClassCastException.
        row = (IncasariRow) obj;
        switch (column) {
        case 0:
            return row.client;
        case 1:
            return row.documentNumber;
        case 2:
            return row.date;
        case 3:
            return MoneyFormat.format(row.amount);
        }
        // Any column outside 0 to 3 yields null.
        return null;
    }
}
