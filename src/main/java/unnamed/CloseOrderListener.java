/*
 * Confirms with the user, then deletes the desk's current order through its logic and resets the
 * main view.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * "Inchide Comanda": the B2B order, all invoiced, is closed and leaves the desk.
 */
final class CloseOrderListener implements ActionListener {
    private DeliveryOrderPanel owner;
    private JPanel panel;

    CloseOrderListener(DeliveryOrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens when there is no order or when the user declines.
        if (owner.order != null && Dialogs.confirmDialog(panel, "Inchidem comanda " + owner.order.getId(), Messages.confirmare)) {
            owner.logic.deleteOrder(owner.order);
            // Cleared after the delete, before the view resets, so the panel no longer refers to
            // the closed order.
            owner.order = null;
            owner.main.resetView();
        }
    }
}
