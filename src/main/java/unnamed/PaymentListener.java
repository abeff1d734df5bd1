/*
 * Action listener that passes the button press straight to OrderPanel2.markPaid, with no checks of
 * its own.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Incasat": the order is paid and closed.
 */
final class PaymentListener implements ActionListener {
    private OrderPanel2 owner;

    PaymentListener(OrderPanel2 orderPanel) {
        owner = orderPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.markPaid();
    }
}
