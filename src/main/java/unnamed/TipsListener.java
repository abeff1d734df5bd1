/*
 * Shows the tips total of the owner's order as the prefilled value of an input dialog and stores a
 * valid new amount through setTips. It then reloads the sales table and total. Error dialogs cover
 * a missing order, the -1 and -2 results of getTipsTotal and invalid input.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class TipsListener implements ActionListener
{
    private JPanel panel;
    private OrderPanel owner;

    TipsListener(OrderPanel owner, JPanel panel)
    {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (owner.order != null)
        {
            double total = owner.logic.getTipsTotal(owner.order);
            // A total of 0 or more is a real amount and opens the prompt. A negative total is a
            // result code: -1 and -2 each have their own message, and any other negative value
            // shows nothing.
            if (total >= 0)
            {
                String tipsVal = MoneyFormat.format(total);
                String tipsVal2 = JOptionPane.showInputDialog(panel, Messages.totalTips, tipsVal);
                // Text that fails correctDouble shows an error and leaves the tips unchanged.
                if (Validators.correctDouble(tipsVal2))
                {
                    double newTipsTotal = NumberParser.parseDouble(tipsVal2);
                    owner.logic.setTips(owner.order, newTipsTotal, null);
                    // Sales are reloaded from the logic after setTips, so the table and total
                    // include the tips change.
                    Vector orderSales = owner.logic.getOrderSales(owner.order.getId(), true, -1, new OrderQuery());
                    owner.orderTm.setSales(orderSales);
                    owner.updateOrderTotal();
                } else
                {
                    Dialogs.errorDialog(panel, Messages.valoareIncorecta, Messages.nuPotContinua);
                }
            } else
            {
                if (total == -1)
                {
                    Dialogs.errorDialog(panel, Messages.completatiCodProdusTips, Messages.nuPotContinua);
                } else if (total == -2)
                {
                    Dialogs.errorDialog(panel, Messages.codProdusTipsIncorect, Messages.nuPotContinua);
                }
            }
        } else
        {
            // Without an order, there are no tips to edit, so an error is shown.
            Dialogs.errorDialog(panel, Messages.comandaGoala, Messages.nuPotContinua);
        }
    }
}
