/*
 * Calls reset on the owner's logic for every action event, with no confirmation or guard.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener
{
    private OrderPanel owner;

    ResetListener(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.logic.reset();
    }
}
