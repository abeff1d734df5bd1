/*
 * Lets the user pick an active promotion for the current order after an optional waiter login. The
 * pick is stored through the logic and on the order, the order is recalculated, and the sales
 * view, promotion label and total are refreshed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;

final class PromotionPickListener implements ActionListener {
    private OrderPanel owner;

    PromotionPickListener(OrderPanel orderPanel) {
        owner = orderPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Waiter waiter = null;
        if (owner.config.passwordOnPromotion) {
            waiter = AuthManager.getInstance().requestWaiter(MainWindow.instance,
                    AppSettings3.getInstance().requireWaiterPassword);
        }

        if (waiter != null || !owner.config.passwordOnPromotion) {
            // The order is ensured before isLaPlata is read, so it is never null there.
            owner.ensureOrder();
            Vector promotions;
            // Nothing changes when isLaPlata is true or no promotions are active.
            if (!owner.order.isLaPlata() && (promotions = PromotionManager.getInstance().getActivePromotions()).size() > 0) {
                // The dialog's selected value is read right after construction and applied as it
                // is.
                int selected = (new PromotionChooserDialog(promotions)).selected;
                owner.logic.setOrderPromotion(owner.order, selected);
                owner.order.setIdPromotie(selected);
                RestLogic.getInstance().recalculateOrder(owner.order);
                owner.refreshOrderSales();
                owner.updatePromoLabel();
                owner.updateOrderTotal();
            }

        }
    }
}
