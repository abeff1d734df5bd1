/*
 * Edits preorder lines from the table: a double click asks the owner for a new quantity, writes it
 * into the row's item, then lets the owner drop zero lines and recompute the total.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A double click on a preorder line changes its quantity; 0 takes the line off.
 */
final class PreorderMouseListener extends MouseAdapter {
    private OrderPanel owner;

    PreorderMouseListener(OrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        // Single clicks and clicks below the last row, where rowAtPoint gives -1, do nothing.
        if (e.getClickCount() < 2 || row < 0) {
            return;
        }
        Item2 sale = owner.preorderTm.getItem(row);
        double[] qp = owner.askQuantity(sale.pricePerUnit, sale.quantity, sale.productId, sale.productName);
        if (qp != null) {
            sale.quantity = qp[0];
            // qp[1] is the unit price, so 3 at 12.5 gives 37.5.
            sale.total = qp[0] * qp[1];
            owner.removeZeroQuantitySales();
            owner.updatePreorderTotal();
        }
    }
}
