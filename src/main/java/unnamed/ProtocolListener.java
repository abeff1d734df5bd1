package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The protocol box: the order is on the house (no fiscal receipt); it needs an order.
 */
final class ProtocolListener implements ActionListener {
    private OrderPanel2 owner;

    ProtocolListener(OrderPanel2 orderPanel) {
        owner = orderPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Creates the order first when there is none, since setProtocol needs one.
        OrderPanel2.ensureOrder(owner);
        // Takes the box's current state, so unchecking clears the flag too.
        owner.logic.setProtocol(owner.order, owner.protocol.isSelected());
        owner.updateProtocolColor();
    }
}
