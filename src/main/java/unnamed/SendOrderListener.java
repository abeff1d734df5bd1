/*
 * Sends the panel's current order for its table through the panel logic; when passwordOnSend is
 * set, a waiter login must succeed first, and a cancelled login sends nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendOrderListener implements ActionListener {
    private OrderPanel owner;

    SendOrderListener(OrderPanel panel) {
        owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Waiter waiter = null;
        if (owner.config.passwordOnSend) {
            waiter = AuthManager.getInstance().requestWaiter(MainWindow.instance,
                    AppSettings3.getInstance().requireWaiterPassword);
        }

        if (waiter != null || !owner.config.passwordOnSend) {
            owner.logic.sendOrder(owner.order, owner.table);
        }

    }
}
