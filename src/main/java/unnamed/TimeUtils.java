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

    // data mutata cu un numar de zile (negativ: inapoi)
    public static java.util.Date add(java.util.Date date, int days) {
        // 24L makes the product long, so large day counts do not overflow int; e.g. -1 moves back
        // 86,400,000 ms.
        return new java.util.Date(date.getTime() + days * 24L * 60 * 60 * 1000);
    }

    // inceputul zilei (ora 00:00:00.000) in care cade data
    public static java.util.Date startOfDay(java.util.Date date) {
        // Calendar uses the default time zone, so this is the local day.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Whether the day of the moment matches the rule: "*" every day, else days of the week 1
     * (Monday) to 7 as a list or ranges, e.g. "1-5" or "6,7".
     */
    public static boolean isWithinRule(String rule, long time) {
        if (rule.trim().equals("*")) {
            return true;
        }
        // Day of the week 1 (Monday) to 7 (Sunday), in the system time zone.
        int day = java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).getDayOfWeek().getValue();
        for (String part : rule.split(",")) {
            String[] range = part.trim().split("-");
            // A part that is not a number throws NumberFormatException; a reversed range such as
            // "5-1" never matches.
            int from = Integer.parseInt(range[0].trim());
            int to = range.length > 1 ? Integer.parseInt(range[1].trim()) : from;
            if (day >= from && day <= to) {
                return true;
            }
        }
        return false;
    }

    // ziua datei la ora "HH:mm"
    public static java.util.Date parseTimeOn(java.util.Date date, String time) {
        String[] hm = time.trim().split(":");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(startOfDay(date));
        // "8:30" gives 08:30:00.000 on that day; text without a ':' throws on the minutes.
        c.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(java.util.Calendar.MINUTE, Integer.parseInt(hm[1]));
        return c.getTime();
    }

    // data mutata cu atatea minute
    public static java.util.Date offsetDate(java.util.Date date, int minutes) {
        // 60000L keeps the sum long; e.g. -90 moves back an hour and a half.
        return new java.util.Date(date.getTime() + minutes * 60000L);
    }

    // ora "HH:mm" a datei
    public static String formatTime(java.util.Date date) {
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        return new java.text.SimpleDateFormat("HH:mm").format(date);
    }

    // ziua din campul de data la ora "HH:mm" din campul de text; null dupa mesajul de eroare
    public static Timestamp readTimestamp(java.awt.Component parent, mseries.ui.MDateEntryField date,
            javax.swing.JTextField time) {
        try {
            return new Timestamp(parseTimeOn(date.getValue(), time.getText()).getTime());
        } catch (java.text.ParseException | RuntimeException e) {
            unnamed.Dialogs.errorDialog(parent, "Data sau ora gresita (ora HH:mm)", Messages.nuPotContinua);
            return null;
        }
    }

    // zilele intregi dintre doua momente, in milisecunde
    public static long daysBetween(long from, long to) {
        // Integer division truncates toward zero: 47 hours gives 1, and -47 hours gives -1.
        return (to - from) / (24L * 60 * 60 * 1000);
    }

    // data mutata cu minutes minute (inapoi pentru negativ)
    public static java.util.Date shiftMinutes(java.util.Date date, int minutes) {
        return new java.util.Date(date.getTime() + minutes * 60000L);
    }

    // ora "HH:mm" pusa pe ziua datei (pe ziua de azi cand data lipseste)
    public static java.util.Date applyTime(java.util.Date date, String time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date != null ? date : new java.util.Date());
        String[] hm = time.trim().split(":");
        c.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(java.util.Calendar.MINUTE, Integer.parseInt(hm[1]));
        // Seconds and milliseconds are cleared, so "09:15" is exactly 09:15:00.000.
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    // sfarsitul zilei (ora 23:59:59.999) in care cade data
    public static java.util.Date endOfDay(java.util.Date date) {
        // The next midnight minus 1 ms, so it still falls on the same day.
        return new java.util.Date(startOfDay(date).getTime() + 24L * 3600 * 1000 - 1);
    }
}
