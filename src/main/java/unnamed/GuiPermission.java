/*
 * Pairs a screen (its id, name and class name) with a permission (its id and name), and the
 * constructor stores all five values as given.
 */
package unnamed;

/**
 * A right of a user on a screen.
 */
public class GuiPermission {

    public String panelName;
    public String permissionName;
    public int idPanel;
    public int idPermission;
    public String className;

    public GuiPermission(String panelName, String permissionName, int idPanel, int idPermission, String className) {
        this.panelName = panelName;
        this.permissionName = permissionName;
        this.idPanel = idPanel;
        this.idPermission = idPermission;
        this.className = className;
    }
}
