/*
 * Flips the protocol flag of the owner's order and refreshes the promo label. When
 * config.protocolRequiresAuth is set, a waiter must authenticate first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProtocolToggleListener2 implements ActionListener
{
    private OrderPanel owner;

    ProtocolToggleListener2(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Waiter waiter = null;
        if (owner.config.protocolRequiresAuth)
            waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().authRole);
        // A null waiter from authenticate aborts only when authentication is required; otherwise
        // the listener proceeds without a waiter.
        if (waiter != null || !owner.config.protocolRequiresAuth)
        {
            owner.ensureOrder();
            // Orders already at payment or collected cannot switch protocol.
            if (!owner.order.isLaPlata() && !owner.order.isIncasat())
            {
                boolean setOn = !owner.order.isProtocol();
                // The flag is stored through the logic first and then mirrored on the in-memory
                // order, so the label reads the new value.
                owner.logic.setProtocol(owner.order, setOn);
                owner.order.setProtocol(setOn);
                owner.updatePromoLabel();
            }
        }
    }
}
