package unnamed;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Tells whether a working day is open; orders are sent to preparation only in an open day.
 */
public final class DayManager {
    private static DayManager instance;

    public static synchronized DayManager getInstance() {
        if (instance == null) {
            instance = new DayManager();
        }
        return instance;
    }

    public boolean isDayOpen() {
        // Open means at least one day in RestLogic's list of open days.
        return RestLogic.getOpenDays().size() > 0;
    }
}
