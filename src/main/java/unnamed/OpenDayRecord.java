package unnamed;

import java.util.Date;

/**
 * A working day of the front office (days): open from openedAt until it is closed.
 */
public class OpenDayRecord {
    public int id;
    public String label;
    /**
     * When the day was opened; the class holds no closing time.
     */
    public Date openedAt;
}
