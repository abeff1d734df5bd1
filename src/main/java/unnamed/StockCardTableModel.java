/*
 * A read-only table model that reads its rows from the owner panel's fisaMagazieForProduct list on
 * every call, so the table shows whatever the list holds when it is asked.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The stock card of the product chosen on the B2B order: date, partner, document, in, out, kind
 * of movement.
 */
final class StockCardTableModel extends DefaultTableModel {
    private DeliveryOrderPanel owner;
    private String[] columns;

    StockCardTableModel(DeliveryOrderPanel owner, String[] columns) {
        this.owner = owner;
        this.columns = columns;
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        // A null owner gives an empty table instead of failing.
        return owner == null ? 0 : owner.fisaMagazieForProduct.size();
    }

    @Override
    public int getColumnCount() {
        return columns == null ? 0 : columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        MovementRow m = owner.fisaMagazieForProduct.get(row);
        switch (column) {
            case 0:
                return m.date;
            case 1:
                // A partner id of zero or below shows as an empty cell: 0 gives "" and 17 gives
                // "17".
                return m.partnerId > 0 ? String.valueOf(m.partnerId) : "";
            case 2:
                return m.document;
            case 3:
                return MoneyFormat.formatAmount(m.quantityIn);
            case 4:
                return MoneyFormat.formatAmount(m.quantityOut);
            default:
                // Column 5, and any column above it, shows the movement kind's enum name, or an
                // empty cell when no kind is set.
                return m.comandaType == null ? "" : m.comandaType.name();
        }
    }
}
