/*
 * Applies the discount option this listener was built with to the current order through
 * RestaurantDialogUtils, then refreshes the totals and the order view.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class OrderActionListener implements ActionListener {
    private OrderScreen orderScreen;
    private JPanel panel;
    /**
     * Fixed per listener and passed on unchanged.
     */
    private int option;

    OrderActionListener(OrderScreen orderScreen, JPanel panel, int option) {
        this.orderScreen = orderScreen;
        this.panel = panel;
        this.option = option;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        RestaurantDialogUtils.applyDiscount(this.panel, this.orderScreen.order, this.option);
        this.orderScreen.refreshTotals();
        this.orderScreen.refreshOrder();
    }
}
