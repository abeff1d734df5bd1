package unnamed;

/**
 * Writes a line of the current user's log (user_log).
 */
public interface UserLogInterface {

    /**
     * Each call adds one line of text to the current user's log.
     */
    void log(String text);
}
