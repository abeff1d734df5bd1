package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendOrderListener3
implements ActionListener {
    private OrderWindow meh;
    /**
     * Constructorul clasei.
     */
    SendOrderListener3(final OrderWindow ow) {
        super();
        this.meh = ow;
    }
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The order is sent before the query, so the table model shows the state after sending,
        // and refresh runs last. A table with no order yet has nothing to send.
        if (meh.order == null) {
            return;
        }
        meh.logic.sendOrder(meh.order);
        meh.orderTm.display(meh.logic
                .queryOrder(meh.order.getId(), true, -1, new OrderQuery()));
        meh.refresh();
    }
}
