package unnamed;

/**
 * The delivery order's payment buttons: the types listed in the setting deliveryPaymentTypes (all
 * when it is empty), against the order's total.
 */
final class OrderTipFilter implements TipFilter {
    private OrderPanel owner;

    OrderTipFilter(OrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accepts(PaymentType type) {
        // Checked by the setting's name; OrderPanel reads the list.
        return OrderPanel.isLabelAllowed(type, "deliveryPaymentTypes");
    }

    @Override
    public final double getTotal() {
        // Read at each call, so it follows the lines as they change.
        return owner.orderTm.getTotal();
    }
}
