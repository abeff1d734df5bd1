package unnamed;

/**
 * A line of an outgoing document in the accounting export; the tax rate is a fraction (0.19).
 */
public class ExportDocumentLine {
    public int productId;
    public int warehouseId;
    public Double quantity;
    public Double amount;
    /**
     * A fraction, not a percent: 19% is stored as 0.19.
     */
    public Double taxRate;
    public String categoryCode;
}
