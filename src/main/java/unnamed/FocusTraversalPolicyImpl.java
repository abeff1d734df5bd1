package unnamed;

/**
 * Tab on the B2B order screen's product entry, as on the delivery order screen.
 */
final class FocusTraversalPolicyImpl extends ProductFocusPolicy {

    /**
     * Adds nothing of its own; all the Tab behaviour is ProductFocusPolicy's for this owner.
     */
    FocusTraversalPolicyImpl(DeliveryOrderPanel owner) {
        super(owner);
    }
}
