/*
 * Read-only table model for the invoice report, whose columns come from the report's COLUMNS
 * array. Cells come from FacturaRow fields in the same order as the Excel writer, with the total
 * formatted as money. The footer shows the total word under column 0 and the report's total label
 * text under column 4.
 */
package unnamed;

import java.util.Hashtable;

import ro.ixsanix.contabilitate.gui.FacturiReport;

public final class FacturiReportTableModel implements TableModelContract {
    private FacturiReport report;

    public FacturiReportTableModel(FacturiReport report) {
        this.report = report;
    }

    @Override
    public final int getColumnCount() {
        return FacturiReport.COLUMNS.length;
    }

    @Override
    public final int getSpanCount(int row) {
        // Each row occupies a single line, with no spanning.
        return 1;
    }

    @Override
    public final String getColumnName(int index) {
        return FacturiReport.COLUMNS[index];
    }

    @Override
    public final String getFooterValue(int index) {
        switch (index) {
        case 0:
            return Messages.total;
        case 4:
            // The footer total is copied from the report's label, so it matches whatever that
            // label currently shows.
            return FacturiReport.getTotalLabel(this.report).getText();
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
        return FacturiReport.getColumnWidths(this.report);
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final String getCellValue(Object obj, int column) {
        FacturaRow row;
        // Each object must be a FacturaRow, or the cast throws ClassCastException.
        row = (FacturaRow) obj;
        // The display order is furnizor, invoice number, NIR, date, total.
        switch (column) {
        case 0:
            return row.furnizor;
        case 1:
            return row.nrFactura;
        case 2:
            return row.nrNir;
        case 3:
            return row.dataEmiteriiString;
        case 4:
            return MoneyFormat.format(row.totalGeneral);
        }
        // Any column outside 0 to 4 yields null.
        return null;
    }
}
