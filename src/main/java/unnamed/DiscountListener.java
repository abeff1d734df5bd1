package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * "Reducere valorica": a value discount (and loyalty points) on the order; mode 1 asks for an
 * authorization first.
 */
final class DiscountListener implements ActionListener {
    private JPanel panel;
    private OrderPanel owner;
    private int mode;

    DiscountListener(OrderPanel owner, JPanel panel, int mode) {
        this.owner = owner;
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only a discount the dialog reports as applied redraws the order; with no open order the
        // click does nothing.
        if (owner.order != null && RestaurantDialogUtils.applyDiscount(panel, owner.order, mode)) {
            owner.refresh(owner.table, owner.waiter);
        }
    }
}
