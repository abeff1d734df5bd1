package unnamed;

import java.util.Hashtable;

/**
 * The restaurant program's start: AppBootstrap reads the flags, opens the database and checks the
 * licence; start2 then builds the main window and loads the modules named by -modules.
 */
public final class RestaurantMain extends AppBootstrap {

    public RestaurantMain(String[] args) {
        super(args);
    }

    @Override
    public void start2(String[] args, AppSettings settings) {
        loadModules(args, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
        if (!MainWindow.dbSection) {
            MainWindow.open(MoneyFormat.appName, logo);
        }
    }

    public static void main(String[] args) {
        new RestaurantMain(args);
    }
}
