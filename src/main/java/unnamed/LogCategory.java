package unnamed;

/**
 * Audit log categories.
 */
public final class LogCategory {

    public static final String general = "general";

    /**
     * The categories that have a database schema of their own, read after the public schema.
     * schema.sql creates none, so the list is empty.
     */
    public static final String[] categories = {};

    /**
     * Never instantiated: the class only holds constants.
     */
    private LogCategory() {}
}
