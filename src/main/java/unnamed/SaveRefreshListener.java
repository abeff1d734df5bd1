/*
 * Recalculates the owner's order and only then refreshes the sales list and total, so both show
 * the recalculated values.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveRefreshListener implements ActionListener {

    private OrderPanel owner;

    SaveRefreshListener(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.logic.recalculateOrder(owner.order);
        owner.refreshOrderSales();
        owner.updateOrderTotal();
    }
}
