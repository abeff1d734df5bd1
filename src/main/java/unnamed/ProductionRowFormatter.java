/*
 * Turns each ProductionRow of the table's data into three read-only cells, with quantity and value
 * formatted through MoneyFormat.
 */
package unnamed;

import java.util.Vector;

/**
 * The cells of the production lines: product, quantity, sale value.
 */
public final class ProductionRowFormatter implements CellModel {

    @Override
    public Object getValueAt(int row, int column, Vector data) {
        ProductionRow r = (ProductionRow) data.elementAt(row);
        // Column 0 is the name and column 1 the quantity; any other index, including 2, shows the
        // value.
        switch (column) {
        case 0:
            return r.name;
        case 1:
            return MoneyFormat.format(r.quantity);
        default:
            return MoneyFormat.format(r.value);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column, Vector data) {
    }
}
