package unnamed;

/**
 * A product of a catering event (festive_date): its festive price and the quantity served.
 */
public final class FestiveDate {
    public int id;
    /**
     * The price for the event, kept per product line with the quantity served.
     */
    public double festivePrice;
    public double effectiveQuantity;
}
