package unnamed;

/**
 * A consumed quantity of a stock at one buy price.
 */
public class ConsumedStockLine {
    public String name;
    public double quantity;
    public double buyPrice;
    /**
     * Kept as given; nothing here ties it to quantity times buyPrice.
     */
    public double value;
}
