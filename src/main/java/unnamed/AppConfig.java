package unnamed;

/**
 * The name under which the modules read their command line flags (MoneyFormat's lookups).
 */
public final class AppConfig {

    private AppConfig() {}

    // o suma de bani rotunjita la doua zecimale: 2.345 da 2.35
    public static double roundAmount(double value) {
        // Rounded from the decimal text: new BigDecimal(2.345) would hold 2.34499... and give
        // 2.34.
        return new java.math.BigDecimal(Double.toString(value)).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    // valoarea de dupa flag, sau null
    public static String getArgument(String flag, String[] args) {
        // The lookup is MoneyFormat's; args are passed as given.
        return MoneyFormat.lookup(flag, args);
    }

    public static String getArgument(String flag, String[] args, String defaultValue) {
        return MoneyFormat.lookupOrDefault(flag, args, defaultValue);
    }
}
