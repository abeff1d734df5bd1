package unnamed;

/**
 * A sold line of a closed order, for the accounting export: its value with VAT and its tax rate
 * (a fraction).
 */
public class OrderItemRecord {
    public String orderIdText;
    public int saleNumber;
    public int productId;
    public Double quantity;
    public Double amount;
    /**
     * A fraction, so 19% is stored as 0.19.
     */
    public Double taxRate;
}
