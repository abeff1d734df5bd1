package unnamed;

/**
 * An item of an issued invoice, for the accounting export: its value with VAT and its tax rate
 * (a fraction).
 */
public class InvoiceItemRecord {
    public int productId;
    public int warehouseId;
    public Double quantity;
    public Double amount;
    /**
     * A fraction rounded to two decimals: 19% reads 0.19.
     */
    public Double taxRate;
}
