/*
 * "Transfera" offers the free tables of the current table's location and moves the open order to
 * the one picked. The table change is written to the database first. Only when that succeeds are
 * the in-memory order and the screen switched to the new table, and the old table is kept as the
 * transfer source.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;


import ro.ixsanix.restaurant.store.cl.OrdersImpl;

/**
 * "Transfera": moves the order to a free table of the same location.
 */
final class TransferListener implements ActionListener {
    private JPanel panel;
    private OrderPanel2 owner;

    TransferListener(OrderPanel2 orderPanel, JPanel panel) {
        owner = orderPanel;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.order == null) {
            return;
        }
        // A table counts as free only when findOrderByTable finds no order on it, so the order's
        // own table is never offered.
        java.util.Vector free = new java.util.Vector();
        for (DeviceGroup t : owner.logic.getTables(owner.table.locationId)) {
            if (owner.logic.findOrderByTable(t) == null) {
                free.add(t);
            }
        }
        DeviceGroup target = (DeviceGroup) Dialogs.getItemChooserDialog(free, 4, false);
        // A null here means the chooser was closed without a pick, and nothing changes.
        if (target == null) {
            return;
        }
        boolean moved = owner.logic.db.run(owner.logic, false, () -> {
            OrdersImpl orders = owner.logic.getOrdersImpl();
            orders.setTable.setInt(1, target.id.intValue());
            orders.setTable.setInt(2, owner.order.getId());
            orders.setTable.execute();
            return true;
        });
        // The in-memory order keeps its old table when the update fails, so the screen never shows
        // a move the database lacks.
        if (!moved) {
            Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.nuPotContinua);
            return;
        }
        owner.order.setTable(target.id.intValue());
        // The source table is recorded before the target's view is loaded.
        owner.transferSource = owner.table;
        owner.loadTableOrder(target, owner.waiter, owner.order);
    }
}
