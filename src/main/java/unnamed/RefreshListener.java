/*
 * Calls owner.importOnlineOrders on every action event, without any checks or arguments.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener
{
    private OrderPanel owner;

    RefreshListener(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.importOnlineOrders();
    }
}
