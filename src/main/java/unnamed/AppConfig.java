package unnamed;

/**
 * The name under which the modules read their command line flags (MoneyFormat's lookups).
 */
public final class AppConfig {

    private AppConfig() {}

    // valoarea de dupa flag, sau null
    public static String getArgument(String flag, String[] args) {
        return MoneyFormat.lookup(flag, args);
    }

    public static String getArgument(String flag, String[] args, String defaultValue) {
        return MoneyFormat.lookupOrDefault(flag, args, defaultValue);
    }
}
