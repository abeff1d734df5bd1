package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Retur": switches the order screen into return mode for an order id asked for, or back.
 */
final class ReturnListener implements ActionListener {
    private OrderPanel owner;

    ReturnListener(OrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each click flips return mode, based on the panel's current isRetur.
        OrderPanel.setReturnMode(owner, !owner.isRetur);
    }
}
