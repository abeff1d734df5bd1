package unnamed;

import java.util.Vector;


/**
 * Picks a menu; meniu stays null when the choice is cancelled.
 */
public class MenuSelectDialog {
    public Menu meniu;

    public MenuSelectDialog(int columns, Vector menus) {
        // The choice is made in the constructor; menus must hold Menu objects, or the cast throws.
        meniu = (Menu) Dialogs.getItemChooserDialog(menus, columns, false);
    }
}
