/*
 * Renders each order-table cell with the default look, then sets its background to the colour the
 * RowModel gives for that row, darker while the row is selected.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints each row of an order table in the colour its RowModel gives.
 */
public final class RowRenderer extends DefaultTableCellRenderer {

    private final RowModel model;
    private final OrderState state;

    public RowRenderer(RowModel model, OrderState state) {
        this.model = model;
        this.state = state;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Rows at or past the state's row count keep the default background, so getRowColor is
        // never asked for a row the state lacks.
        if (row < state.getRowCount()) {
            c.setBackground(isSelected ? model.getRowColor(row).darker() : model.getRowColor(row));
        }
        return c;
    }
}
