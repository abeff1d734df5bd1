/*
 * Read-only cell model that casts each row to TransactionTotals and formats its fields with
 * MoneyFormat, across five columns.
 */
package unnamed;

import java.util.Vector;

final class OrderDetailsTableModel implements CellModel {

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        TransactionTotals element = (TransactionTotals) data.elementAt(rowIndex);
        switch (columnIndex) {
            case 0:
                return element.label;
            case 1:
                return MoneyFormat.format(element.total);
            case 2:
                return MoneyFormat.format(element.cashOut);
            case 3:
                // Columns 3 and 4 show balance and cashIn multiplied by total; for example,
                // balance 2 with total 15.5 gives 31.
                return MoneyFormat.format(element.balance * element.total);
            case 4:
                return MoneyFormat.format(element.cashIn * element.total);
        }
        // Any column index past 4 yields null.
        return null;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
        // no editing possible ...
    }

}
