package unnamed;

import java.sql.Timestamp;

/**
 * A recipe's sell price and when it last changed.
 */
public final class PriceInfo {
    public double price;
    /**
     * When price last changed.
     */
    public Timestamp lastUpdated;
}
