package unnamed;

/**
 * A line of the user log.
 */
public class LogRecord {

    /**
     * All three fields are null until the reader fills them in.
     */
    public String date;
    public String text;
    public String login;
}
