package unnamed;

/**
 * The administration window a screen opens (RestaurantDialogUtils.openAdministrationPanel).
 */
public enum AdminPanelType {
    /**
     * A fully qualified class name; it must match the class's package and name exactly.
     */
    ADMINISTRARE("ro.ixsanix.restaurant.gui.AdminPanel");

    // the screen's class, an AdministrationPanel
    public final String className;

    AdminPanelType(String className) {
        this.className = className;
    }
}
