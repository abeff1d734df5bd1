/*
 * Deploys the web application under ./webapps/pda/ at the context path /pda on the Jetty Server
 * held in the module variables under Runtime_Jetty_Key. Any failure is logged and swallowed, and
 * the module contributes no menu items.
 */
package ro.ixsanix.restaurant.modules.pda;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.prinezo.utils.noarch.Logger;

public class Module implements unnamed.Module 
{
    @Override
    public final void init(final String[] args, Hashtable moduleVariables)
    {
        // A missing server entry casts to null and then fails at the call; the final catch logs it
        // and init returns normally.
        try
        {
            // deploy the web application
            ((Server) moduleVariables.get("Runtime_Jetty_Key")).addWebApplication("/pda", "./webapps/pda/");
        }
        catch (IllegalArgumentException e)
        {
            Logger.logException(this, e);
        }
        catch (IOException e)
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
