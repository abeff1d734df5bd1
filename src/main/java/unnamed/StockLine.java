package unnamed;

/**
 * A line of a consumption receipt or a stock correction.
 */
public class StockLine {
    public int id;
    public int stockId;
    public int mode;
    public double quantity;
    public double buyValue;
    public double unitBuyPrice;
    public String productName;
    public String unit;
}
