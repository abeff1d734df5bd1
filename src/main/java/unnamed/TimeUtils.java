package unnamed;

import java.sql.Timestamp;

/**
 * Time helpers.
 */
public final class TimeUtils {

    private TimeUtils() {}

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
