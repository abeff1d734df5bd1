package unnamed;

/**
 * What happened to an order line.
 */
public enum SaleEventType {
    /**
     * This is the only event type; SaleEvent carries it with the added line.
     */
    SALE_ADDED
}
