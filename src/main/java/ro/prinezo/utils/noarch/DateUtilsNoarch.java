package ro.prinezo.utils.noarch;

import java.util.Calendar;
import java.util.Date;

/**
 * Calcule simple cu date: adunare de zile, inceputul si sfarsitul zilei.
 */
public final class DateUtilsNoarch {

	private DateUtilsNoarch() {
	}

	// days poate fi negativ
	public static Date addDaysToDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Days are added in the default time zone and roll over months and years, e.g. 31 Jan + 1
		// gives 1 Feb. The clock time is kept.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	// 00:00:00.000 in ziua data
	public static Date getStartOfDay(Date date) {
		return atTime(date, 0, 0, 0, 0);
	}

	// 23:59:59.999 in ziua data
	public static Date getEndOfDay(Date date) {
		return atTime(date, 23, 59, 59, 999);
	}

	// ziua data, la ora data
	private static Date atTime(Date date, int hour, int minute, int second, int millis) {
		// The day is taken in the default time zone, so one instant may fall on another day in
		// another zone.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTime();
	}
}
