package unnamed;

import java.util.Hashtable;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;

import ro.prinezo.utils.noarch.Logger;

/**
 * The restaurant program's start: AppBootstrap reads the flags, opens the database and checks the
 * licence; start2 then loads the modules named by -modules, with the web server (-jettyport) they
 * deploy into, and shows the main window (none with -section db).
 */
public final class RestaurantMain extends AppBootstrap {

    public RestaurantMain(String[] args) {
        super(args);
    }

    @Override
    public void start2(String[] args, AppSettings settings) {
        Server jetty = new Server();
        SocketListener listener = new SocketListener();
        // -jettyport defaults to 8080; a value that is not a number throws NumberFormatException
        // at start.
        listener.setPort(Integer.parseInt(MoneyFormat.lookupOrDefault("-jettyport", args, "8080")));
        jetty.addListener(listener);

        // the fiscal printer and the access control's device gateway named by the settings
        FiscalPrinter.install();
        DeviceGateway.startFromSettings();
        // the food tablets' gson-rmi server, on the port -foodtabletport names
        String tabletPort = MoneyFormat.lookup("-foodtabletport", args);
        // Without -foodtabletport, no tablet server is started.
        if (tabletPort != null) {
            ro.prinezo.android.foodtablet.gsonserver.RealImplDeverFoodGSONServer.getFirstInstance("gsonrmi", "/foodtablet",
                    "0.0.0.0", Integer.valueOf(tabletPort));
        }

        // Handed to each module, which finds the web server under Runtime_Jetty_Key to deploy
        // into.
        Hashtable runtimeInfos = new Hashtable();
        runtimeInfos.put("Runtime_Jetty_Key", jetty);
        loadModules(args, "ro.ixsanix.restaurant.modules.", "", runtimeInfos);
        // the modules' data exports (the e-menu files of insidemenu)
        for (Module module : modules) {
            // Exports run only after every module is loaded.
            module.export(args, runtimeInfos);
        }

        // the web apps' defaults without the JSP servlet, which has no engine here
        for (org.mortbay.http.HttpContext context : jetty.getContexts()) {
            // Set before jetty.start, so the contexts start with these defaults.
            if (context instanceof org.mortbay.jetty.servlet.WebApplicationContext) {
                ((org.mortbay.jetty.servlet.WebApplicationContext) context).setDefaultsDescriptor("webapps/webdefault.xml");
            }
        }
        try {
            // A failed start is only logged, and the main window still opens.
            jetty.start();
        } catch (Exception e) {
            Logger.logException(this, e);
        }

        if (!MainWindow.dbSection) {
            MainWindow.open(MoneyFormat.appName, logo, modules);
        }
    }

    public static void main(String[] args) {
        new RestaurantMain(args);
    }
}
