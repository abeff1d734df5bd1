package unnamed;

/**
 * The text the password prompt shows for the operation it authorizes (e.g. a return).
 */
public final class PasswordState {

    /**
     * One value for the whole program; set it before each prompt.
     */
    public static String value = "";

    private PasswordState() {}
}
