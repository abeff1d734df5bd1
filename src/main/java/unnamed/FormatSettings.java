package unnamed;

/**
 * The formats the program and its devices agree on; dateFormat is how dates travel in the
 * tablets' JSON.
 */
public final class FormatSettings {

    private static FormatSettings instance;

    /**
     * Only underscores separate the fields, so a formatted date holds no spaces, colons or dots.
     */
    public final String dateFormat = "yyyy_MM_dd_HH_mm_ss_SSS";

    private FormatSettings() {}

    /**
     * Synchronized, so two threads can never each create an instance on first use.
     */
    public static synchronized FormatSettings getInstance() {
        if (instance == null) {
            instance = new FormatSettings();
        }
        return instance;
    }
}
