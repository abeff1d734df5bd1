/*
 * Closes the owner's order and resets the main view. When the logic requires a payment check and
 * the payments do not cover the total, it shows an error and changes nothing.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;

final class PayCheckListener implements ActionListener
{
    private JPanel panel;
    private OrderPanel owner;

    PayCheckListener(OrderPanel owner, JPanel panel)
    {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Because of the short-circuit, paymentsCoverTotal is consulted only when
        // requiresPaymentCheck returns true.
        if (RestLogic.getInstance().requiresPaymentCheck(owner.order) && !owner.logic.paymentsCoverTotal(owner.order))
        {
            Dialogs.errorDialog(panel, Messages.tipurileDePlataNuAcopera, Messages.nuPotContinua);
            return;
        }
        owner.closeOrder();
        owner.main.resetView();
    }
}
