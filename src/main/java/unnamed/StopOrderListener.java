/*
 * Turns the selected order into a firm order once. If no firm order exists yet, it runs the shared
 * invoice flow with the firm-order flags, key 6 and the order id as offer number. With no "Active"
 * key, every line of the order is included. The order's status is set to 5 only after the user
 * confirms the invoice. A missing client or an existing firm order gets an error dialog, and a
 * missing order does nothing.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;

final class StopOrderListener implements ActionListener {

    private JPanel panel;
    private Component parent;
    private DeliveryOrderPanel owner;

    StopOrderListener(DeliveryOrderPanel owner, JPanel panel,
            Component parent) {
        this.owner = owner;
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Check if an order is already selected
        if (owner.order != null) {
            // Check if a client is selected
            if (owner.order.getIdClient() > 0) {
                //Check if a firm order (Comanda ferma) exists already
                RestLogic logic = owner.logic;
                // Checked before anything is invoiced, so a second click on the same order shows
                // an error instead of producing another firm-order invoice.
                if (!RestLogic.hasFirmOrder(owner.order)) {
                    Hashtable params = new Hashtable();
                    params.put("Comanda ferma", "true");
                    params.put(6, "true");
                    params.put("Numar oferta", owner.order.getId());
                    // Invoice the order
                    DeliveryOrderPanel.invoiceOrder(panel,
                            owner.order, owner.waiter,owner.config,params);
                    if (Dialogs.confirmDialog(parent,
                            "Ati Facturat ok", Messages.confirmare)) {
                        // Status 5 is the value refresh labels as a firm order; declining the
                        // confirmation leaves the status unchanged.
                        owner.logic.setOrderStatus(owner.order, 5);
                    }

                } else {
                    Dialogs.errorDialog(panel, "Exista deja o comanda ferma",
                            Messages.nuPotContinua);
                }
            } else {
                Dialogs.errorDialog(panel, "Alegeti un client",
                        Messages.nuPotContinua);
            }
        }

    }
    
}
