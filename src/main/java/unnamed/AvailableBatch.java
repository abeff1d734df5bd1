package unnamed;

/**
 * A purchase batch still available in a warehouse (fise_active).
 */
public class AvailableBatch {
    /**
     * Plain holder; nothing here checks the values filled in.
     */
    public int stockId;
    public int entryId;
    public double buyPrice;
    public double available;
    public String barcode;
    public String supplierProductName;
}
