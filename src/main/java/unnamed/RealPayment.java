package unnamed;

import java.io.Serializable;

/**
 * A payment as printed on the receipt: the printer's payment code and the amount.
 */
public final class RealPayment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The printer's payment code, not the app's payment kind. Both fields are fixed at creation.
     */
    public final String type;
    public final double amount;

    public RealPayment(String type, double amount) {
        this.type = type;
        this.amount = amount;
    }
}
