/*
 * Prepares the SQL statements for the tva table once, at construction, and exposes them as public
 * fields that callers bind and execute themselves. A static mapper turns the current result-set
 * row into a ModificationRecord. All statements share the connection passed in.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.StatementSet;
import unnamed.ModificationRecord;

public class TvaDao implements StatementSet {

    private Connection connection;

    public PreparedStatement insertStatement;
    public PreparedStatement selectAllStatement;
    public PreparedStatement selectByIdStatement;
    public PreparedStatement deleteStatement;
    public PreparedStatement updateStatement;
    public PreparedStatement selectByRangeStatement;

    @Override
    public void buildPreparedStatements() throws SQLException {
        // Only cota and casa_marcat are bound here; id and last_updated are not set by this
        // statement.
        insertStatement = connection.prepareStatement("insert into tva ( cota, casa_marcat ) values ( ?, ? )");
        selectAllStatement = connection.prepareStatement("select * from tva");
        deleteStatement = connection.prepareStatement("delete from tva where id = ?");
        // Parameters are bound in the order cota, casa_marcat, id, and last_updated is stamped
        // with the database's current time.
        updateStatement = connection.prepareStatement("update tva set cota = ?, casa_marcat = ?, last_updated = CURRENT_TIMESTAMP where id = ?");
        selectByIdStatement = connection.prepareStatement("select * from tva where id = ?");
        // Both bounds are inclusive, so binding 5 and 19 matches rows whose cota is exactly 5 or
        // exactly 19.
        selectByRangeStatement = connection.prepareStatement("select * from tva where cota >= ? and cota <= ?");


    }

    public TvaDao(Connection conn) throws SQLException {
        this.connection = conn;
        // Preparing in the constructor means every statement field is non-null once the object
        // exists, and the connection must already be open.
        buildPreparedStatements();
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have advanced it with
     * next() first.
     */
    public static ModificationRecord fromResultSet(ResultSet rs) throws SQLException {
        ModificationRecord tvaFilter = new ModificationRecord(
                rs.getInt("id"),
                rs.getDouble("cota"),
                rs.getString("casa_marcat")
        );
        // The timestamp is assigned after construction because the record's constructor takes only
        // id, cota and casa_marcat.
        tvaFilter.date = rs.getTimestamp("last_updated");
        return tvaFilter;
    }
}
