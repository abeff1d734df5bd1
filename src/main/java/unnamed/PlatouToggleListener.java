/*
 * Toggles the owner's platou flag and then updates the platou button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlatouToggleListener implements ActionListener
{
    private OrderPanel owner;

    PlatouToggleListener(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (owner.platou)
        {
            owner.platou = false;
        } else
        {
            owner.platou = true;
            // Each switch to on first loads the last stored id when platouId is -1, then advances
            // it by one. For example, a stored 3 becomes 4, and turning off and on again gives 5.
            if (owner.platouId == -1)
                owner.platouId = owner.logic.getLastPlatouId(owner.order);
            owner.platouId++;
        }
        owner.updatePlatouButton();
    }
}
