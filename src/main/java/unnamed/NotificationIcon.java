package unnamed;

/**
 * The kinds of notification the label in the main window shows.
 */
public enum NotificationIcon {
    /**
     * INFO and WARNING are the only kinds the label can be given.
     */
    INFO,
    WARNING
}
