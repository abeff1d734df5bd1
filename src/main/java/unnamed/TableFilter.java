/*
 * Filter that allows a location or device group only if its location id belongs to the given
 * users. The constructor starts a server thread on its port that uses this object as the filter.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class TableFilter implements LocationCondition, TableCondition {
    int port;
    private Vector<Location2> allowedUsers;
    private Hashtable<Integer, Integer> allowedTableIds = new Hashtable<Integer, Integer>();

    public TableFilter(Vector<CategoryItem> tables, Vector<Location2> users, int initPort) {
        port = initPort;
        allowedUsers = users;
        for (Location2 u : users) {
            // Each id is stored as both key and value. The accept methods only check whether the
            // key is present.
            allowedTableIds.put(u.id, u.id);
        }
        Thread t = new FilteredServerThread(this, this, tables);
        t.setName("Pda4ServerThread");
        t.start();
    }

    @Override
    public final boolean accept(Location2 l) {
        return allowedTableIds.get(l.id) != null;
    }

    @Override
    public final boolean accept(DeviceGroup t) {
        // A device group is accepted when its location id is one of the allowed ids.
        if (allowedTableIds.get(t.locationId) != null) {
            return true;
        }
        return false;
    }

}
