package unnamed;

/**
 * The balance of a stock before a date: quantity and its buy and sell values.
 */
public class StockBalance {
    /**
     * buyValue and sellValue are for the whole quantity.
     */
    public int stockId;
    public String productName;
    public double quantity;
    public double buyValue;
    public double sellValue;
}
