/*
 * Lets another waiter take over the table. Once a waiter is picked, the open order's user is first
 * written to the database, and only then set on the order in memory. The panel then reloads the
 * table under the new waiter.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.store.cl.OrdersImpl;

/**
 * The waiter's button: another waiter (chosen from the list) takes over the table's order.
 */
final class WaiterListener implements ActionListener {
    private JPanel panel;
    private OrderPanel2 owner;

    WaiterListener(OrderPanel2 orderPanel, JPanel panel) {
        owner = orderPanel;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Waiter waiter = AuthManager.getInstance().chooseWaiter(panel, true, true);
        // Nothing changes when the choice is cancelled.
        if (waiter == null) {
            return;
        }
        if (owner.order != null) {
            boolean saved = owner.logic.db.run(owner.logic, false, () -> {
                OrdersImpl orders = owner.logic.getOrdersImpl();
                orders.setUser.setInt(1, waiter.id);
                orders.setUser.setInt(2, owner.order.getId());
                orders.setUser.execute();
                return true;
            });
            // A failed write leaves both the order and the panel as they were.
            if (!saved) {
                return;
            }
            owner.order.setUser(waiter.id);
        }
        owner.loadTableOrder(owner.table, waiter, owner.order);
    }
}
