/*
 * Keeps the order lines in a vector of Item2 and shows each as name, quantity, unit price and
 * quantity times unit price, formatted through MoneyFormat. Each method that changes the vector
 * fires a table event so the view redraws, and getTotal sums the same products the last column
 * shows.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The lines of the order on the touch screen: product, quantity, price, value; unsent lines are
 * kept here until the kitchen ticket saves them.
 */
public class ProductTableModel extends AbstractTableModel {
    private static final String[] columns = {Messages.produs, Messages.cantitate, Messages.pret, Messages.total};
    public Vector<Item2> _sales = new Vector<Item2>();

    public int getRowCount() {
        return _sales.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    public Item2 getItem(int row) {
        return _sales.get(row);
    }

    public Object getValueAt(int row, int column) {
        Item2 s = _sales.get(row);
        switch (column) {
            case 0:
                // A null or empty preparation shows the name alone; otherwise, for example, Soup
                // with preparation hot shows Soup (hot).
                return s.preparation == null || s.preparation.length() == 0 ? s.productName
                        : s.productName + " (" + s.preparation + ")";
            case 1:
                return MoneyFormat.formatAmount(s.quantity);
            case 2:
                return MoneyFormat.format(s.pricePerUnit);
            // Column 3 and any other index fall here: quantity 2 at 4.50 shows 9.0 formatted.
            default:
                return MoneyFormat.format(s.quantity * s.pricePerUnit);
        }
    }

    public double getTotal() {
        double total = 0;
        for (Item2 s : _sales) {
            total += s.quantity * s.pricePerUnit;
        }
        return total;
    }

    public void setItems(Vector items) {
        // Copies the given items into a new vector, so later changes to the caller's vector do not
        // alter the rows.
        _sales = new Vector<Item2>(items);
        fireTableDataChanged();
    }

    public void setData(Vector items) {
        setItems(items);
    }

    public void addItem(Item2 item) {
        _sales.add(item);
        fireTableDataChanged();
    }

    public void updateItem(Item2 item) {
        // The total is stored on the item first; the row is then found with indexOf, and an item
        // not in the list only gets its total, with no event fired.
        item.total = item.quantity * item.pricePerUnit;
        int row = _sales.indexOf(item);
        if (row >= 0) {
            fireTableRowsUpdated(row, row);
        }
    }

    public void removeEntry(Item2 item) {
        // Removes only the first line equal to the item.
        _sales.remove(item);
        fireTableDataChanged();
    }

    public void clear() {
        _sales.clear();
        fireTableDataChanged();
    }
}
