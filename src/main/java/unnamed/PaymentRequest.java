package unnamed;

/**
 * An amount paid on an order with one payment type (code = tip_plata.id), as rest_incasari holds it.
 */
public class PaymentRequest {
    /**
     * code is tip_plata.id; clientIndex is the row's client_index.
     */
    public int code;
    public double amount;
    /**
     * The printer's code for the type, as in PaymentType.ecrMapping.
     */
    public String ecrMapping;
    public String label;
    public String comment;
    public int clientIndex;

    public PaymentRequest(int code, double amount, String ecrMapping, String label, String comment, int clientIndex) {
        this.code = code;
        this.amount = amount;
        this.ecrMapping = ecrMapping;
        this.label = label;
        this.comment = comment;
        this.clientIndex = clientIndex;
    }
}
