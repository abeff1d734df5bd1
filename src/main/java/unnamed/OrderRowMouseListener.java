package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A double click on a line of the order returns a quantity of it (all the tray, for a tray line
 * when the whole tray goes back).
 */
final class OrderRowMouseListener extends MouseAdapter {
    private OrderPanel owner;
    private Component component;

    OrderRowMouseListener(OrderPanel owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        // Only a double (or further) click on a row acts, and only while an order is open.
        if (e.getClickCount() < 2 || row < 0 || owner.order == null) {
            return;
        }
        Item2 sale = owner.orderTm.getItem(row);
        // With deleteAllPlateau, a tray line takes its whole tray back and no quantity is asked.
        if (sale.platouId > 0 && owner.deleteAllPlateau) {
            owner.returnPlatouItems(sale.quantity, component, sale);
            return;
        }
        double[] qp = owner.askQuantity(sale.pricePerUnit, sale.quantity, sale.productId, sale.productName);
        // A cancelled dialog (null) or a first value of 0 or less returns nothing.
        if (qp != null && qp[0] > 0) {
            owner.returnItemChecked(qp[0], component, sale, row, true);
        }
    }
}
