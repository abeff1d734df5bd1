/*
 * Applies a client picked in a selection callback to the owner panel's order. A null client is
 * ignored, and only when LivrariMainPanel.confirmClientHistory returns true are the client id and
 * address stored, the panel reloaded and the orders table refreshed.
 */
package unnamed;

import java.awt.Component;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Client;

final class ClientSelectionListener implements ClientCallback
{
    private OrderPanel owner;
    private Component component;

    ClientSelectionListener(OrderPanel owner, Component component)
    {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public final void onClientSelected(Client client, String addr)
    {
        if (client == null) return;
        if (LivrariMainPanel.confirmClientHistory(owner.order, client, component, client.getAdrese(), addr, null))
        {
            owner.logic.setOrderClient(owner.order, client.getId(), addr);
            owner.setOrder(owner.table, owner.waiter, owner.order);
            owner.main.refreshOrdersTable(owner.order);
        }
    }
}
