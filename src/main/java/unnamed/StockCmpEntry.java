package unnamed;

/**
 * A stock_cmp row: quantity and value of a stock at a document time (weighted average cost).
 */
public class StockCmpEntry {
    /**
     * value / quantity is the weighted average unit cost: 10 and 55 give 5.5.
     */
    public int stockId;
    public double quantity;
    public double value;
}
