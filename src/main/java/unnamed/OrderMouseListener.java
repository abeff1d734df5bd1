package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A click on a line of the B2B order selects it for invoicing (or deselects it); invoiced lines
 * stay as they are.
 */
final class OrderMouseListener extends MouseAdapter {
    private DeliveryOrderPanel owner;
    private Component component;

    OrderMouseListener(DeliveryOrderPanel owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        // -1 when the click falls outside the rows.
        if (row < 0) {
            return;
        }
        Item2 line = owner.orderTm.getItem(row);
        // Clicks on invoiced lines are ignored. Other lines toggle selected, and only that row is
        // redrawn.
        if (!line.invoiced) {
            line.selected = !line.selected;
            owner.orderTm.fireTableRowsUpdated(row, row);
        }
    }
}
