package ro.ixsanix.restaurant.modules.pda4;

import java.util.Collection;
import java.util.Hashtable;

import ro.prinezo.utils.noarch.Logger;

import unnamed.PdaServer;
import unnamed.AppConfig;
import unnamed.TextUtil;

public class Module implements unnamed.Module {

    @Override
    public final void init(final String[] args, Hashtable moduleVariables)
    {
        try
        {
            String locationString = AppConfig.getArgument("-locations", args, "");
            TextUtil.split(locationString, ',');

            String seciiString = AppConfig.getArgument("-sectii", args, "");
            TextUtil.split(seciiString, ',');

            // Defaults to port 8091. A non-numeric value throws NumberFormatException, which is
            // caught below, so the server is not created.
            int serverPort = Integer.parseInt(AppConfig.getArgument("-pda4serverport", args, "8091"));

            // start the server on the configured port
            PdaServer pdaServer = new PdaServer(serverPort);
        }
        catch (IllegalArgumentException e)
        {
            // Failures are only logged, so the rest of startup goes on without the PDA server.
            Logger.logException(this, e);
        }
        catch (Exception e)
        {
            Logger.logException(this, e);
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
