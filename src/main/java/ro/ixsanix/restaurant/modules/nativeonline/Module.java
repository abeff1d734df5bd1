/*
 * Wires the NativeOnline controller singleton to the restaurant logic, a pooled database
 * connection, and listeners on the product catalog and on stock changes, then sets its port
 * parameters and starts it. The same parameter string, or the -name argument, becomes the static
 * name that NativeOnlineMain puts in the window title. The single menu item opens NativeOnlineMain
 * by class name.
 */
package ro.ixsanix.restaurant.modules.nativeonline;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain;
import ro.ixsanix.stocks.StockLogic;

import unnamed.NativeOnlineController;
import unnamed.ProductCatalogListener;
import unnamed.StockListener;
import unnamed.StockUpdateListener;
import unnamed.AppConfig;
import unnamed.AccesBase;
import unnamed.ModuleMenuItem;
import unnamed.ConnectionPool;
import unnamed.ProductCatalog;

public class Module extends AccesBase implements unnamed.Module
{
    @Override
    public final void init(String[] args, Hashtable moduleVariables)
    {
        // The default is used when -nativeonlineParams is absent: an '='-separated string whose
        // first field is a device path.
        String nativeOnlineParams = AppConfig.getArgument("-nativeonlineParams", args, "/dev/ttyS0=4800=1=casier1=eager");
        // Strips every "/dev/" occurrence, so "/dev/ttyS0=4800=1=casier1=eager" becomes
        // "ttyS0=4800=1=casier1=eager". This stripped value goes to the controller as portParams
        // and is also the fallback for -name.
        nativeOnlineParams = nativeOnlineParams.replace("/dev/", "");
        String name = AppConfig.getArgument("-name", args, nativeOnlineParams);

        NativeOnlineController mod = NativeOnlineController.getInstance();
        mod.restLogic = RestLogic.getInstance();
        mod.connection = ConnectionPool.getInstance().getConnection();
        NativeOnlineMain.name = name;

        ProductCatalog.getInstance().addListener(new ProductCatalogListener(mod), 2);
        StockLogic.getInstance().addObjectListener(new StockListener(mod), 100);
        StockLogic.getInstance().addObjectListener(new StockUpdateListener(mod), 101);

        // portParams, restLogic, connection and the listeners are all set before initialize() and
        // start() are called.
        mod.portParams = nativeOnlineParams;
        mod.initialize();
        mod.start();
    }

    /**
     * Returns the menu items for this module
     *
     * @return a collection of menu items
     */
    @Override
    public final Collection getMenuItems()
    {
        Vector v = new Vector();
        v.add(new ModuleMenuItem(NativeOnlineMain.class.getName(), "NativeOnline"));

        return v;
    }
}
