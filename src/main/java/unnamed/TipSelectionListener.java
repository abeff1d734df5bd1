package unnamed;

/**
 * Told when a payment-type button is pressed.
 */
public interface TipSelectionListener {
    void tipSelected(PaymentType type);
}
