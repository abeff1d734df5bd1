/*
 * Starts a PDA server on the port given by -pda4serverport (default 8091), either open to all
 * tables or limited to certain locations. When the list of location ids is empty, a plain
 * PdaServer is created. Otherwise each id is looked up through RestLogic, and a TableFilter is
 * built from those locations, an empty category list and the port. Any exception is logged and
 * init returns normally.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;

import ro.prinezo.utils.noarch.Logger;

import unnamed.CategoryItem;
import unnamed.Location2;
import unnamed.PdaServer;
import unnamed.TableFilter;
import unnamed.AppConfig;
import unnamed.TextUtils;

public class Module implements unnamed.Module {

    @Override
    public final void init(final String[] args, Hashtable moduleVariables)
    {
        try
        {
            // Location ids are separated by commas, for example "3,5" names locations 3 and 5.
            String locationString = AppConfig.getArgument("-locations", args, "");
            Vector<String> locations = TextUtils.split(locationString, ',');

            String seciiString = AppConfig.getArgument("-sectii", args, "");
            TextUtils.split(seciiString, ',');

            // A non-numeric value throws NumberFormatException, a subclass of
            // IllegalArgumentException. The first catch logs it and no server is started.
            int serverPort = Integer.parseInt(AppConfig.getArgument("-pda4serverport", args, "8091"));

            if (locations.isEmpty()) {
                // start the server on the configured port
                PdaServer pdaServer = new PdaServer(serverPort);
            } else {
                // the filtered server: only the tables of the locations given by id
                Vector<Location2> allowed = new Vector<Location2>();
                for (String id : locations) {
                    // A non-numeric id stops the loop before any TableFilter is created. Whatever
                    // getLocation returns for an id is added to the list unchanged.
                    allowed.add(RestLogic.getInstance().getLocation(Integer.parseInt(id)));
                }
                new TableFilter(new Vector<CategoryItem>(), allowed, serverPort);
            }
        }
        catch (IllegalArgumentException e)
        {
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
