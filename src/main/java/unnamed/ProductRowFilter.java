package unnamed;

/**
 * Says how a line of the order table is drawn: sent to the kitchen or still to send.
 */
public class ProductRowFilter {
    private final ProductTableModel tm;

    public ProductRowFilter(ProductTableModel tm) {
        this.tm = tm;
    }

    public boolean isSent(int row) {
        return row < tm.getRowCount() && tm.getItem(row).printed;
    }
}
