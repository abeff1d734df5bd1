/*
 * Swing table model that holds an order's sales as Item2 rows and builds four columns from each
 * sale. Its setters replace, append or overwrite rows and fire the matching change event so that a
 * JTable repaints. getTotal sums the rows' stored totals.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The lines of an order (or of its preorder) on the order screen: product, quantity, price, value.
 */
public class OrderState extends AbstractTableModel {

    public Vector<Item2> _sales = new Vector<Item2>();

    protected String[] columns = {DialogMessages.produs, DialogMessages.cantitate, DialogMessages.pret, DialogMessages.total};

    public void setSales(Vector sales) {
        // The given vector becomes the model's own list, and later changes the caller makes to it
        // fire no event.
        _sales = sales;
        fireTableDataChanged();
    }

    public void addSale(Item2 sale) {
        _sales.add(sale);
        fireTableDataChanged();
    }

    public void updateSale(Item2 sale, int row) {
        // row must be an existing index, or Vector.set throws; only that row is announced as
        // changed.
        _sales.set(row, sale);
        fireTableRowsUpdated(row, row);
    }

    public void clear() {
        _sales = new Vector<Item2>();
        fireTableDataChanged();
    }

    public double getTotal() {
        double total = 0;
        // Sums each sale's stored total field rather than recomputing quantity times price, so an
        // empty model gives 0.
        for (Item2 s : _sales) {
            total += s.total;
        }
        return total;
    }

    public Item2 getItem(int row) {
        return _sales.get(row);
    }

    @Override
    public int getRowCount() {
        return _sales.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Item2 s = _sales.get(row);
        switch (column) {
            case 0:
                // A non-empty preparation goes in brackets after the name, e.g. "Soup (no salt)";
                // a null or empty one shows the bare name.
                return s.preparation != null && s.preparation.length() > 0 ? s.productName + " (" + s.preparation + ")" : s.productName;
            case 1:
                return MoneyFormat.formatAmount(s.quantity);
            case 2:
                return MoneyFormat.format(s.pricePerUnit);
            default:
                // Column 3, and any index past it, falls to the default and shows the line total.
                return MoneyFormat.format(s.total);
        }
    }
}
