/*
 * Turns the shown B2B order into an offer once the order exists and has a client, then saves the
 * table and refreshes the panel.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * "Oferta": the B2B order becomes an offer (status 6), printed for the client.
 */
final class OfferListener implements ActionListener {
    private DeliveryOrderPanel owner;
    private JPanel panel;
    private Component parent;

    OfferListener(DeliveryOrderPanel owner, JPanel panel, Component parent) {
        this.owner = owner;
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.order == null) {
            Dialogs.errorDialog(panel, Messages.comandaGoala, Messages.nuPotContinua);
            return;
        }
        // A client id of 0 or less means no client was chosen.
        if (owner.order.getIdClient() <= 0) {
            Dialogs.errorDialog(panel, Messages.alegetiUnClient, Messages.nuPotContinua);
            return;
        }
        owner.logic.setOrderStatus(owner.order, 6);
        // Saved and refreshed after the status change, so the panel shows the order as an offer.
        owner.logic.saveTable(owner.order, owner.table);
        owner.refresh(owner.table, owner.waiter);
    }
}
