/*
 * Cell model for the payments table that reads the IncasariRow at the given index from the
 * supplied Vector. It returns the same four values as the payments table model; cells are never
 * editable and writes are ignored.
 */
package unnamed;

import java.util.Vector;

public final class IncasariRowValueProvider implements CellModel {
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex, Vector objects) {
        IncasariRow row = (IncasariRow) objects.elementAt(rowIndex);
        switch (columnIndex) {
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

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector objects) {
    }
}
