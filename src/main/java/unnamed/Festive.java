package unnamed;

import java.sql.Timestamp;

/**
 * A catering event (festive table): client, date and its totals.
 */
public final class Festive {
    public int id;
    public int idClient;
    public Timestamp eventDate;
    /**
     * Totals of the whole event.
     */
    public double total;
    public double profit;
    public double supply;
}
