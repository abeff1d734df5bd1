package unnamed;

/**
 * The payment types of the touch screen (all of them), set against the order's total.
 */
final class TipAmountListener implements TipFilter {
    private OrderPanel2 owner;

    TipAmountListener(OrderPanel2 orderPanel) {
        owner = orderPanel;
    }

    public final boolean accepts(PaymentType type) {
        // Every payment type gets a button on this screen.
        return true;
    }

    /**
     * The order's current total, read anew on each call.
     */
    public final double getTotal() {
        return owner.tm.getTotal();
    }
}
