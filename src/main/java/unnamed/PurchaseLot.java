package unnamed;

import java.sql.Timestamp;
/**
 * A stock entry of the ledger: quantity received at a buy price.
 */
public class PurchaseLot {
    public int entryId;
    public Timestamp time;
    /**
     * Each lot keeps its own buy price and quantity, tied to entryId.
     */
    public double buyPrice;
    public double quantity;
}
