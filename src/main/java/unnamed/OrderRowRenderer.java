/*
 * Colors each order table row by its item's printed, confirmed and selected flags; text is black
 * on every row.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class OrderRowRenderer extends DefaultTableCellRenderer {
    final OrderScreen orderScreen;

    OrderRowRenderer(OrderScreen orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null cells render as empty text.
        if (value == null) {
            value = "";
        }

        this.setText(String.valueOf(value));
        Color background = Color.WHITE;
        Color foreground = Color.BLACK;
        boolean colored = false;
        // Rows at or past the model's row count stay white and are not looked up.
        if (row < this.orderScreen.orderTm.getRowCount()) {
            Item2 item;
            // Printed and confirmed gives green, confirmed but not printed gives red, and printed
            // only stays white but counts as colored.
            if ((item = this.orderScreen.orderTm.getItem(row)).printed) {
                background = Color.WHITE;
                colored = true;
                if (item.confirmed) {
                    background = Color.GREEN;
                    colored = true;
                }
            }

            if (item.confirmed) {
                background = Color.GREEN;
                colored = true;
                if (!item.printed) {
                    background = Color.RED;
                    colored = true;
                }
            }

            // Selection overrides every other color with yellow.
            if (item.selected) {
                background = Color.YELLOW;
                colored = true;
            }

            // Only column 3 of an uncolored row gets the light grey, so a plain item's other
            // columns stay white.
            if (column == 3 && !colored) {
                background = new Color(204, 204, 204);
            }
        }

        this.setBackground(background);
        this.setForeground(foreground);
        return this;
    }
}
