package unnamed;

import ro.ixsanix.notifications.NotificationLogic;

/**
 * The name under which most of the code reaches the notification centre, NotificationLogic.
 */
public final class NotificationCenter extends NotificationLogic {

    /**
     * Private and uncalled here, so no instance is made through this class.
     */
    private NotificationCenter() {}
}
