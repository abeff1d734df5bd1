package unnamed;

/**
 * A screen told when the user of the main window changes: onLogin and onLoginChanged after a
 * login, reset and deactivate after a logout.
 */
public interface LoginListener {

    /**
     * Every method is a no-op by default, so a screen overrides only what it needs.
     */
    default void onLogin(Waiter waiter) {}

    default void onLoginChanged() {}

    default void reset() {}

    default void deactivate() {}
}
