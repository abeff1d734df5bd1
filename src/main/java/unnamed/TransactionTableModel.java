/*
 * Read-only cell model for the client transactions table. It casts each row to TransactionRecord
 * and reads the panel's frame for date formatting and the report type.
 */
package unnamed;

import java.util.Vector;

import ro.prinezo.cashkiosk.gui.MainFrame;

final class TransactionTableModel implements CellModel {
    
    private ClientTransactionsPanel panel;
    
    TransactionTableModel(ClientTransactionsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        TransactionRecord element = (TransactionRecord) data.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return element.entryId;
            case 1:
                return panel.frame.format.format(element.date);
            case 2:
                // The rounded amount is followed by its type in brackets, so an amount of type X
                // appears as the MoneyFormat text and then (X).
                return MoneyFormat.format(element.getRoundedAmount().doubleValue()) + " (" + element.type + ")";
            case 3:
                // The report type is checked again for every cell, so switching the report changes
                // this column on the next repaint.
                if (MainFrame.getReportType(panel.frame).equals(ReportType.RAPORT_CUMULAT)) {
                    return MoneyFormat.format(element.runningBalance);
                }
                else {
                    return "N/A";
                }
        }
        // Column indexes beyond 3 yield null.
        return null;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
    }

}
