package ro.ixsanix.restaurant.modules.livrariordersimport;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

import unnamed.OrdersImporter;

public class Module implements unnamed.Module
{
    @Override
    public final void init(String args[], Hashtable moduleVariables)
    {
        // The tables lock is set before the importer starts, so imported orders never meet
        // unlocked tables.
        LivrariMainPanel.tablesLocked = true;
        OrdersImporter.start();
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
