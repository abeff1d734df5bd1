package unnamed;

/**
 * Stops the program, as the licence check asks.
 */
public final class AppExit {

    private AppExit() {}

    public static void exit() {
        // Same normal stop, exit status 0, as AppControl.exit.
        AppControl.exit();
    }
}
