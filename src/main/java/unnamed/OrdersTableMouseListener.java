/*
 * Turns a click on the desk's order table into showing the clicked order, converting the view row
 * to the model row so that a sorted view still picks the right order.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Order;

/**
 * A click on the desk's order list shows that order.
 */
public final class OrdersTableMouseListener extends MouseAdapter {
    private LivrariMainPanel owner;

    public OrdersTableMouseListener(LivrariMainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        int row = owner.ordersTable.rowAtPoint(e.getPoint());
        // A click below the last row gives -1 and does nothing.
        if (row >= 0) {
            owner.showOrder((Order) owner.tm.getRow(owner.ordersTable.convertRowIndexToModel(row)), true);
        }
    }
}
