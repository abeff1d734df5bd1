/*
 * Installs the shared RestLogic instance as the actions implementation used by Dialogs. It also
 * contributes one menu item, labelled Monitorizare, that names the AlertePanel class by its fully
 * qualified name.
 */
package ro.ixsanix.restaurant.modules.monitorizare;

import unnamed.Dialogs;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;

import unnamed.ModuleMenuItem;

public class Module implements unnamed.Module 
{
    @Override
    public final void init(String[] args, Hashtable moduleVariables)
    {
        // actionsImpl is a static field, so this assignment applies to every user of Dialogs and
        // not just this module.
        Dialogs.actionsImpl = RestLogic.getInstance();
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
        v.add(new ModuleMenuItem("ro.ixsanix.monitor.gui.AlertePanel", "Monitorizare"));

        return v;
    }
}
