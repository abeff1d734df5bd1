package unnamed;

import java.util.Vector;

import com.j256.ormlite.logger.LoggerFactory$1;

/**
 * Picks a menu; meniu stays null when the choice is cancelled.
 */
public class MenuSelectDialog {
    public Menu meniu;

    public MenuSelectDialog(int columns, Vector menus) {
        meniu = (Menu) LoggerFactory$1.getItemChooserDialog(menus, columns, false);
    }
}
