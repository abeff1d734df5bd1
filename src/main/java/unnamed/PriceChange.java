package unnamed;

import java.sql.Timestamp;
/**
 * A modificari_pret row: a sell price set for a stock from a date on.
 */
public class PriceChange {
    public int id;
    public int stockId;
    public Timestamp dateAdded;
    /**
     * The price set from dateAdded on.
     */
    public double sellPrice;
    public double oldPrice;
    public String label;
}
