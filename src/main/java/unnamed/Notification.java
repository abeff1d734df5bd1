package unnamed;

/**
 * A timed message waiting for its channel (a handheld's notifications, for one).
 */
public final class Notification {

    /**
     * The message text; fixed once made.
     */
    public final String value;

    public Notification(String value) {
        this.value = value;
    }
}
