/*
 * Read-only table of a single row holding the stock figures of the product chosen on the owner
 * panel. Each cell is read from owner.infoMagazieProdus every time it is asked for. Any change to
 * that field therefore shows the next time the table is drawn.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The stock of the product chosen on the B2B order: in stock, firm orders, ordered, available.
 */
final class DetailsTableModel extends DefaultTableModel {
    private static final String[] COLUMNS = {"Stoc", "Comenzi ferme", "Comandat", "Disponibil"};
    private DeliveryOrderPanel owner;

    DetailsTableModel(DeliveryOrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        StockSums s = owner.infoMagazieProdus;
        // The array follows the order of COLUMNS, so column 2 gives the ordered quantity. The row
        // argument is ignored because there is only one row.
        double[] values = {s.inStock, s.firmOrders, s.ordered, s.available};
        return MoneyFormat.formatAmount(values[column]);
    }
}
