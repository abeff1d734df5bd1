package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The client's orders as the order screens gather them.
 */
public final class ClDaoImpl {

    private ClDaoImpl() {}

    /** The client's open orders (status 1), oldest first; in the caller's transaction. */
    public static Vector<Integer> getOrderIds(int clientId, Connection conn) throws SQLException {
        Vector<Integer> ids = new Vector<Integer>();
        // The connection belongs to the caller: it is neither committed nor closed here. Closing
        // the statement also closes its result set if the loop throws.
        try (PreparedStatement ps = conn.prepareStatement("select id from orders where id_client = ? and status = 1 order by id")) {
            ps.setInt(1, clientId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
            rs.close();
        }
        return ids;
    }
}
