package unnamed;

/**
 * A stock with its unit and the barcodes of its products.
 */
public class StockBarcodeInfo {
    public int stockId;
    public String name;
    public String unit;
    /**
     * The barcodes of all the stock's products are kept in one string.
     */
    public String barcodes;
}
