package unnamed;

/**
 * Quantities of a stock: in the warehouse, promised by firm orders and ordered from suppliers.
 */
public class StockSums {
    /**
     * Available example: inStock 10 with other orders' firm orders 4 gives 6.
     */
    public double inStock;
    public double firmOrders;
    public double ordered;
    // what an order can still take: the stock less the other orders' firm orders
    public double available;
}
