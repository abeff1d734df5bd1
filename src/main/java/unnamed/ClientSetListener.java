/*
 * Lets the user choose an address for the client already attached to the owner's order, then
 * stores that client and address on the order and refreshes the orders table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;

final class ClientSetListener implements ActionListener
{
    private OrderPanel owner;

    ClientSetListener(OrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Client client = AccountService.getInstance().getClient(owner.order.getIdClient());
        String addr = LivrariMainPanel.chooseAddress(client);
        // A null address from chooseAddress skips both the update and the refresh.
        if (addr != null)
        {
            RestLogic.getInstance().setOrderClient(owner.order, client.getId(), addr);
            owner.main.refreshOrdersTable(owner.order);
        }
    }
}
