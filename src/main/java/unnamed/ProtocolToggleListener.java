/*
 * Toggles the protocol flag of the current order, after an admin login when the configuration asks
 * for one.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProtocolToggleListener implements ActionListener {
    private OrderScreen orderScreen;

    ProtocolToggleListener(OrderScreen orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Waiter waiter = null;
        if (this.orderScreen.config.authForProtocol) {
            waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().adminRight);
        }

        if (waiter != null || !this.orderScreen.config.authForProtocol) {
            // order is read right after ensureOrder without a null check.
            this.orderScreen.ensureOrder();
            if (!this.orderScreen.order.isLaPlata() && !this.orderScreen.order.isIncasat()) {
                boolean protocol = !this.orderScreen.order.isProtocol();
                // The new flag is saved through the logic first, then copied to the in-memory
                // order and shown; orders reporting isLaPlata or isIncasat are left untouched.
                this.orderScreen.logic.setProtocol(this.orderScreen.order, protocol);
                this.orderScreen.order.setProtocol(protocol);
                this.orderScreen.refreshProtocol();
            }
        }
    }
}
