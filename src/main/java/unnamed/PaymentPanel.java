package unnamed;

import java.awt.BorderLayout;
import java.util.Vector;
import java.util.function.DoubleSupplier;

import javax.swing.JPanel;

/**
 * The payment-type buttons of an order (TipPlataService's panel) for the types its handler shows;
 * a button pays through the handler, and the amounts paid per type and the rest are shown.
 */
public final class PaymentPanel extends JPanel {
    private final PaymentPanelHandler handler;
    private final TipFilter filter;

    /** total gives the order's value, which the rest is counted from. */
    public PaymentPanel(PaymentPanelHandler handler, DoubleSupplier total) {
        super(new BorderLayout());
        this.handler = handler;
        // Asks the handler on every check, so later visibility changes are followed.
        filter = new TipFilter() {
            @Override
            public boolean accepts(PaymentType type) {
                return handler.isPaymentTypeVisible(type);
            }

            @Override
            public double getTotal() {
                // Read at each call, not fixed at construction.
                return total.getAsDouble();
            }
        };
        // This panel is passed as the component that a payment's dialogs attach to.
        add(TipPlataService.getInstance().buildButtonPanel(filter, type -> handler.pay(type, this)), BorderLayout.CENTER);
    }

    /** The amounts paid so far, per type, and the rest. */
    public void refresh() {
        // With no order the amounts are shown as nothing paid.
        Vector<PaymentRequest> payments = handler.hasOrder() ? handler.getPayments() : new Vector<PaymentRequest>();
        // Uses the same filter as the buttons, so the amounts line up with them.
        TipPlataService.getInstance().updateAmounts(payments, filter);
    }
}
