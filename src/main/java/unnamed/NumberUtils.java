package unnamed;

/**
 * Number helpers for amounts read from text.
 */
public final class NumberUtils {

    private NumberUtils() {}

    // suma e diferita de zero la nivel de ban
    public static boolean isNonZero(double value) {
        // Half a ban is the limit: 0.004 counts as zero, 0.005 does not.
        return Math.abs(value) >= 0.005;
    }

    // text gol sau incorect da 0; accepta si virgula zecimala
    public static double parseDouble(String s) {
        try {
            // A null string also gives 0, because its NullPointerException is caught.
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
