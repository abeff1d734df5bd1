package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Whether something offered on a timetable (a menu) is on at a moment: between its start and end
 * hours ("HH:mm"); with no hours it is on all day.
 */
public final class ScheduleChecker {

    private ScheduleChecker() {}

    /**
     * Only start, end and when decide the result. Both hours must be zero-padded "HH:mm" so that
     * comparing them as text orders them like times.
     */
    public static boolean isActive(int scheduleId, int kind, String start, String end, Date when, Object days,
            Object exceptions) {
        // A missing start or end means the item is on all day.
        if (start == null || end == null) {
            return true;
        }
        // The hour and minute are read in the default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(when);
        String now = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // When start is after end the window wraps past midnight: for 22:00 to 02:00 both 23:30
        // and 01:00 are on. The end minute itself is always off, and an equal start and end give
        // no window.
        return start.compareTo(end) <= 0 ? now.compareTo(start) >= 0 && now.compareTo(end) < 0
                : now.compareTo(start) >= 0 || now.compareTo(end) < 0;
    }
}
