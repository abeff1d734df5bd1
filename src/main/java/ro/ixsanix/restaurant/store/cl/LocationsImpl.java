/*
 * Prepares statements for the locations table, most of them exposed as fields. mapLocation turns
 * the current result row into a Location2, and findByName runs the by-name query through it. The
 * other select statements return full rows, so their results fit mapLocation as well.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import unnamed.Location2;
import unnamed.StatementSet;

public class LocationsImpl implements StatementSet {
    
    public PreparedStatement selectFiltered;
    public PreparedStatement updateName;
    public PreparedStatement insertLocation;
    public PreparedStatement selectById;
    private PreparedStatement selectByName;
    public PreparedStatement selectByCod;
    private Connection connection;

    public LocationsImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        // A value of -1 for status or for tip turns that filter off, e.g. status 1 with tip -1
        // returns status-1 locations of every type.
        selectFiltered = connection.prepareStatement("select * from locations where (status = ? or ? = -1) and (tip = ? or ? = -1)");
        updateName = connection.prepareStatement("update locations set name = ? where id= ?");
        // New locations always start with status 1; the parameters are name, tip, cod and the
        // autoclose flag.
        insertLocation = connection.prepareStatement("insert into locations (name, tip, status, cod, allow_autoclose_laplata_orders) values ( ? , ? , 1, ?, ? )");
        selectById = connection.prepareStatement("select * from locations where id = ?");
        selectByName = connection.prepareStatement("select * from locations where name = ?");
        selectByCod = connection.prepareStatement("select * from locations where cod = ?");
    }

    /**
     * Reads the current row without moving the cursor, so the caller must have called next() and
     * got true; the row must contain every column read here.
     */
    public static Location2 mapLocation(final ResultSet rs) throws SQLException {
        Location2 l = null;
        final int id = rs.getInt("id");
        final String name = rs.getString("name");
        final String cod = rs.getString("cod");
        final int tip = rs.getInt("tip");
        // Only 1 counts as true; a NULL column reads as 0 through getInt and so gives false.
        final boolean allowHappyHour = rs.getInt("allow_happyhour") == 1;
        final boolean status = rs.getInt("status") == 1;
        final boolean allow_autoclose_laplata_orders = rs.getBoolean("allow_autoclose_laplata_orders");
        l = new Location2(id, name, tip, allowHappyHour, cod, status, allow_autoclose_laplata_orders);
        final Timestamp lastUpdate = rs.getTimestamp("last_updated");
        l.lastUpdated = lastUpdate;
        return l;
    }

    /**
     * Returns null when no location has that name; if several do, only the first row is mapped.
     */
    public final Location2 findByName(final String name) throws SQLException {
        Location2 s = null;
        selectByName.setString(1, name);
        final ResultSet rs = selectByName.executeQuery();
        if (rs.next()) {
            s = mapLocation(rs);
        }
        rs.close();
        return s;
    }

}
