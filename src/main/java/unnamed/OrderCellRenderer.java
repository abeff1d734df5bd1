/*
 * Renders each cell of the delivery desk's order table with a background for the order's state,
 * and in bold for the order now shown.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Order;

/**
 * Colours the desk's orders: red past the second time limit, orange past the first, green at
 * payment; the shown order is bold.
 */
public final class OrderCellRenderer extends DefaultTableCellRenderer {
    private LivrariMainPanel owner;
    private Font font;

    public OrderCellRenderer(LivrariMainPanel owner, Font font) {
        this.owner = owner;
        this.font = font;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The view row is mapped to the model first, since a sorted table shows its rows in
        // another order than owner.tm holds them.
        Order order = (Order) owner.tm.getRow(table.convertRowIndexToModel(row));
        Color color = Color.WHITE;
        // Payment wins over both limits and the second limit over the first; an order with none of
        // these stays white.
        if (order.isLaPlata()) {
            color = Color.GREEN;
        } else if (LivrariMainPanel.isOverSecondLimit(order)) {
            color = Color.RED;
        } else if (LivrariMainPanel.isOverFirstLimit(order)) {
            color = Color.ORANGE;
        }
        c.setBackground(isSelected ? color.darker() : color);
        Order current = LivrariMainPanel.getCurrentOrder(owner);
        // Orders are compared by id, so the current order is bold even when it is another object.
        c.setFont(current != null && current.getId() == order.getId() ? font.deriveFont(Font.BOLD) : font);
        return c;
    }
}
