/*
 * Saves the order against the owner's table through the logic. When config.tableRequiresAuth is
 * set, a waiter must first authenticate, and a null result from authenticate skips the save.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableSaveListener implements ActionListener {

    private OrderPanel owner;

    TableSaveListener(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Waiter waiter = null;
        if (owner.config.tableRequiresAuth)
            waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().authRole);
        if (waiter != null || !owner.config.tableRequiresAuth)
            owner.logic.saveTable(owner.order, owner.table);
    }
}
