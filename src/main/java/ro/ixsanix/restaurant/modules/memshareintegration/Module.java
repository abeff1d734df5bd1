/*
 * Reads connection settings and two level titles from the command-line arguments and uses them to
 * configure the shared MemshareClient. It then registers one ExportListener per requested export
 * channel on the NotificationCenter, all bound to a single MemshareExporter instance. Setup stops
 * early, with no listeners registered, when either level title is missing or when the client
 * reports it is not connected after configure has run. getMenuItems returns null, so the module
 * adds no menu entries.
 */
package ro.ixsanix.restaurant.modules.memshareintegration;

import unnamed.Dialogs;

import java.util.Collection;
import java.util.Hashtable;

import ro.prinezo.utils.noarch.Logger;

import unnamed.MemshareClient;
import unnamed.ExportType;
import unnamed.MemshareExporter;
import unnamed.ExportListener;
import unnamed.AppConfig;
import unnamed.NotificationCenter;
import unnamed.MainWindow;

public class Module implements unnamed.Module
{
    public Module()
    {
    }


    /**
     * The init method
     *
     * @param args String[]
     */
    @Override
    public final void init(String[] args, Hashtable mvs)
    {
        String ipServer = AppConfig.getArgument("-ipserver", args);
        String user = AppConfig.getArgument("-username", args);
        String password = AppConfig.getArgument("-password", args);
        String mac = AppConfig.getArgument("-owner", args);
        String exportTypes = AppConfig.getArgument("-exportchannels", args);
        String levelOne = AppConfig.getArgument("-levelOneTitle", args);
        String levelTwo = AppConfig.getArgument("-levelTwoTitle", args);

        MemshareClient.configure(ipServer, user, password, mac);

        // Both titles are required. If either is absent, an error dialog is shown and init returns
        // before the connection check, so nothing is exported.
        if (levelOne != null && levelTwo != null)
        {
            MemshareClient.setLevelOneTitle(levelOne);
            MemshareClient.setLevelTwoTitle(levelTwo);
        }
        else
        {
            Dialogs.errorDialog(MainWindow.instance, "Setati level one si two - Modul MemshareIntegration", "Modulul nu poate fi pornit");
            Logger.logDebug(this, "Modul MemshareIntegration levelOneTitle / levelTwoTitle nesetat - nu se face export");
            return;
        }

        // Returning here leaves the client configured but registers no export listeners.
        if (!MemshareClient.isConnected())
        {
            System.out.println("Not connected to memshare !");
            Logger.logDebug(this, "Not connected to memshare !");
            return;
        }

        // Channels are separated by '-', e.g. "a-b" registers two listeners. If -exportchannels is
        // missing, exportTypes is null and no channel listeners are registered.
        String[] exportTypeNames = exportTypes == null ? new String[0] : exportTypes.split("-");

        // The exporter is created only once and then reused, so a second init call shares the
        // existing instance instead of replacing it.
        if (MemshareExporter.instance == null)
            MemshareExporter.instance = new MemshareExporter();

        for (String et : exportTypeNames)
        {
            // A name for which forName gives null is logged as not defined and skipped. The loop
            // carries on with the remaining names.
            ExportType exportType = ExportType.forName(et);

            if (exportType != null)
            {
                if (exportType != null)
                    NotificationCenter.getInstance().addObjectListener(new ExportListener(MemshareExporter.instance, exportType), exportType.eventType);
            }
            else
                Logger.logDebug(MemshareExporter.instance, "ExportType '" + et + "' not defined\n");
        }
    }

    /**
     * Returns the menu items for this module
     *
     * @return a collection of menu items
     */
    @Override
    public final Collection getMenuItems()
    {
        return null;
    }
}
