package unnamed;

import java.util.Date;

/**
 * A period chosen by the user, both ends included.
 */
public class DateRange {
    /**
     * Kept as given; nothing checks that from is not after to.
     */
    public Date from;
    public Date to;

    public DateRange(Date from, Date to) {
        this.from = from;
        this.to = to;
    }
}
