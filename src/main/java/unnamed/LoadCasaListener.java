/*
 * Asks for an amount to load into the cash register, with the prompt prefilled with "0". Text that
 * Validators.correctDouble accepts is parsed with NumberParser and passed to the logic; anything
 * else shows an error and loads nothing.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class LoadCasaListener implements ActionListener
{
    private JPanel panel;
    private OrderPanel owner;

    LoadCasaListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        String valueS = JOptionPane.showInputDialog(panel, Messages.valoareIncarcaCasa, "0");
        if (Validators.correctDouble(valueS))
        {
            double value = NumberParser.parseDouble(valueS);
            owner.logic.loadCashRegister(value);
        } else
        {
            Dialogs.errorDialog(panel, Messages.valoareIncorecta, Messages.nuPotContinua);
        }
    }
}
