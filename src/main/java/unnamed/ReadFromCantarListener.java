/*
 * Sets owner.readFromCantar to true on each action; this listener never sets it back to false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadFromCantarListener implements ActionListener
{
    private OrderPanel owner;

    ReadFromCantarListener(OrderPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.readFromCantar = true;
    }
}
