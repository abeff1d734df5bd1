package unnamed;

/**
 * Chooses the payment types shown as buttons and gives the total the payments are set against.
 */
public interface TipFilter {
    /**
     * False hides that payment type's button.
     */
    boolean accepts(PaymentType type);

    double getTotal();
}
