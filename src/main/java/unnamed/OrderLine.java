package unnamed;

/**
 * A line of an order taken onto an invoice, with the warehouse its stock leaves from.
 */
public class OrderLine extends Item2 {
    /**
     * The warehouse this line's stock is taken from.
     */
    public Warehouse warehouse;
}
