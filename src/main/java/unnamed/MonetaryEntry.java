package unnamed;

import java.util.Date;

/**
 * A payment received on an order: payment type, location, document (the order) and date.
 */
public class MonetaryEntry {
    public String paymentType;
    public String location;
    /**
     * The document is the order, kept as text.
     */
    public String docNumber;
    public Date date;
    public double amount;
}
