package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendOrderListener3
implements ActionListener {
    private OrderWindow orderWindow;
    /**
     * Constructorul clasei.
     */
    SendOrderListener3(final OrderWindow ow) {
        super();
        this.orderWindow = ow;
    }
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The order is sent before the query, so the table model shows the state after sending,
        // and refresh runs last. A table with no order yet has nothing to send.
        if (orderWindow.order == null) {
            return;
        }
        orderWindow.logic.sendOrder(orderWindow.order);
        orderWindow.orderTm.display(orderWindow.logic
                .queryOrder(orderWindow.order.getId(), true, -1, new OrderQuery()));
        orderWindow.refresh();
    }
}
