package ro.ixsanix.notifications;

/**
 * Told by NotificationLogic each time the notifications are refreshed.
 */
public interface RefreshListener {
    /**
     * Called about once a second from NotificationLogic's own thread, not the Swing event thread.
     */
    void refresh();
}
