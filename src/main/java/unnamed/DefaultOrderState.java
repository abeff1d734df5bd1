package unnamed;

/**
 * The lines of a B2B order: also whether each is selected for, or already on, an invoice.
 */
public final class DefaultOrderState extends OrderState {

    public DefaultOrderState() {
        // Columns 4 and 5 are answered here; the first four come from OrderState.
        columns = new String[]{DialogMessages.produs, DialogMessages.cantitate, DialogMessages.pret, DialogMessages.total, "Selectat", "Facturat"};
    }

    @Override
    public Object getValueAt(int row, int column) {
        // "X" marks the flag on that line; otherwise the cell is blank.
        if (column == 4) {
            return _sales.get(row).selected ? "X" : "";
        }
        if (column == 5) {
            return _sales.get(row).invoiced ? "X" : "";
        }
        return super.getValueAt(row, column);
    }
}
