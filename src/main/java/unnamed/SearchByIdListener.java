/*
 * Asks for an order id, looks the order up through the owner panel's logic and shows it on that
 * panel; a non-numeric entry or an id with no order gets an error dialog instead.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Validators;

/**
 * "Cauta dupa ID": shows the order with the id typed in.
 */
public final class SearchByIdListener implements ActionListener {
    private JPanel panel;
    private LivrariMainPanel owner;

    public SearchByIdListener(LivrariMainPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String s = JOptionPane.showInputDialog(panel, MoneyFormat.formatMessage(DialogMessages.introducetiIdOrder, new String[0]), "");
        // Cancelling the input dialog gives null, and nothing happens.
        if (s == null) {
            return;
        }
        Order order;
        // The integer check runs first, so a bad entry never reaches Integer.parseInt; the order
        // is assigned inside the condition.
        if (!Validators.correctInteger(s) || (order = owner.logic.getOrder(Integer.parseInt(s))) == null) {
            Dialogs.errorDialog(panel, MoneyFormat.formatMessage(DialogMessages.idOrderNegasitInBaza, new String[0]), Messages.nuPotContinua);
            return;
        }
        owner.showOrder(order, true);
    }
}
