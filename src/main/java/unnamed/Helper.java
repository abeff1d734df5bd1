package unnamed;

/**
 * Stops the program when the database can not be used.
 */
final class Helper {

    private Helper() {}

    /**
     * Stopping is left to AppControl.exit rather than ending the JVM here.
     */
    static void exit() {
        AppControl.exit();
    }
}
