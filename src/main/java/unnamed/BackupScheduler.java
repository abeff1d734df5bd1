package unnamed;

/**
 * How often the database backup runs, in minutes (none when not positive).
 */
public final class BackupScheduler {

    /**
     * -1 makes BackupThread stop at once until a positive value is set before it starts.
     */
    public static int backupMinutes = -1;

    private BackupScheduler() {}
}
