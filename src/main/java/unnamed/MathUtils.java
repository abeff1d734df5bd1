package unnamed;

/**
 * Rounding of amounts and quantities.
 */
public final class MathUtils {

    private MathUtils() {}

    // rotunjire la 2 zecimale
    public static double round(double value) {
        return round(value, 2);
    }

    // un procent (19) ca cota (0.19)
    public static double toFactor(double percent) {
        return percent / 100.0;
    }

    // o cota (0.19) ca procent (19)
    public static double toPercent(double rate) {
        return round(rate * 100.0);
    }

    // rotunjire la numarul de zecimale dat: round(12.345, 2) da 12.35
    public static double round(double value, int decimals) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 12.345 rounds up,
        // not down from its binary value. HALF_UP rounds -2.5 to -3.
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    // o cota data ca procent (19) sau ca fractie (0.19) da fractia 0.19
    public static double normalize(double rate) {
        // Exactly 1 stays 1, read as a whole fraction. 1.5 becomes 0.015.
        return rate > 1 ? rate / 100.0 : rate;
    }

    public static double roundValue(double value, int decimals) {
        return round(value, decimals);
    }

    public static Double roundBoxed(double value, int decimals) {
        return Double.valueOf(round(value, decimals));
    }
}
