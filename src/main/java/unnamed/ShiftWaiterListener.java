/*
 * Hands the owner panel's open order to another waiter. The user picks one, the logic records the
 * assignment, the order takes the new user id, and the panel refreshes for its table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * "Schimba ospatar": the order passes to the user chosen.
 */
final class ShiftWaiterListener implements ActionListener {
    private JPanel panel;
    private OrderPanel owner;

    ShiftWaiterListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // With no open order there is nothing to reassign.
        if (owner.order == null) {
            return;
        }
        Waiter waiter = AuthManager.getInstance().chooseWaiter(panel, true, true);
        if (waiter != null) {
            owner.logic.assignWaiter(waiter.id, owner.order);
            owner.order.setUser(waiter.id);
            owner.refresh(owner.table, waiter);
        }
    }
}
