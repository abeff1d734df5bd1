package unnamed;

/**
 * Program-wide switches and the way out of the program.
 */
public final class AppControl {

    // -forceDotAsDecimalPoint
    public static boolean dotAsDecimal = true;

    private AppControl() {}

    public static void exit() {
        // Exit status 0 is a normal stop, unlike AppUtils.terminate's 1.
        System.exit(0);
    }
}
