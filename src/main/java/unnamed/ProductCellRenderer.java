package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the lines still to send to the kitchen in red, the sent ones in black.
 */
public class ProductCellRenderer extends DefaultTableCellRenderer {
    private final ProductRowFilter filter;

    public ProductCellRenderer(ProductRowFilter filter, ProductTableModel tm) {
        this.filter = filter;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The renderer hands back one shared component for every cell, so the colour is set again
        // on each call, selected rows included.
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A row at or past the model's row count counts as unsent and is drawn red.
        c.setForeground(filter.isSent(row) ? Color.BLACK : Color.RED);
        return c;
    }
}
