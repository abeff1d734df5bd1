package unnamed;

/**
 * Quantity and value totals of the movements of a stock in a period.
 */
public class MovementTotals {
    /**
     * Values are split by buy and sell price, as in MovementRow.
     */
    public double quantityIn;
    public double quantityOut;
    public double valueInBuy;
    public double valueInSell;
    public double valueOutBuy;
    public double valueOutSell;
}
