/*
 * Reads a price in an input dialog and stores it on the order panel, raising alterPrice so that
 * the panel uses pretCurent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;


import ro.prinezo.utils.noarch.Validators;

/**
 * "Pret": the next line is added at a price typed here instead of the list price.
 */
final class PriceListener implements ActionListener {
    private JPanel panel;
    private OrderPanel2 owner;

    PriceListener(OrderPanel2 orderPanel, JPanel panel) {
        owner = orderPanel;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String input = JOptionPane.showInputDialog(panel, Messages.pret, "");
        // Text that fails validation shows an error and leaves pretCurent and alterPrice as they
        // were.
        if (!Validators.correctDouble(input)) {
            Dialogs.errorDialog(panel, Messages.valoareIncorecta, Messages.nuPotContinua);
            return;
        }
        owner.pretCurent = NumberParser.parse(input);
        owner.alterPrice = true;
    }
}
