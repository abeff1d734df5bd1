/*
 * Opens the delivery-time prompt for the owner's order, starting it at the order's start time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

final class DateShowListener implements ActionListener
{
    private JPanel panel;
    private OrderPanel owner;

    DateShowListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // ensureOrder must run first so that owner.order is set before getStartTime is read; the
        // start time is taken as epoch milliseconds by Date.
        owner.ensureOrder();
        Date initialDate = new Date(owner.order.getStartTime());
        OrderPanel.askDeliveryTimeFor(owner, panel, initialDate);
    }
}
