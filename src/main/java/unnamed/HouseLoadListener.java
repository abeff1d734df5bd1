/*
 * Asks for an amount, prefilled with 0, and passes it to the order logic's loadCash once it
 * validates; invalid text only shows an error.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class HouseLoadListener implements ActionListener {
    private OrderScreen orderScreen;
    private JPanel panel;

    HouseLoadListener(OrderScreen orderScreen, JPanel panel) {
        this.orderScreen = orderScreen;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String input = JOptionPane.showInputDialog(this.panel, Messages.valoareIncarcaCasa, "0");
        if (!Validators.correctDouble(input)) {
            Dialogs.errorDialog(this.panel, Messages.valoareIncorecta, Messages.nuPotContinua);
        } else {
            // No range check is made here, so whatever the validator accepts reaches loadCash
            // unchanged.
            double amount = NumberParser.parse(input);
            this.orderScreen.logic.loadCash(amount);
        }
    }
}
