/*
 * Prepares three statements on the given connection for the ecr_online_bons table: insert a bon,
 * look one up by value, and read the largest stored bon. The constructor prepares them at once,
 * and callers bind and run the public fields directly.
 */
package ro.ixsanix.ecronline.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

public class EcrOnlineDao implements StatementSet {
    private Connection connection;
    public PreparedStatement insertBon;
    public PreparedStatement selectBon;
    public PreparedStatement selectMaxBon;

    public EcrOnlineDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        insertBon = this.connection.prepareStatement("insert into ecr_online_bons ( bon ) values ( ? )");
        selectBon = this.connection.prepareStatement("select * from ecr_online_bons where bon = ?");
        // max(bon) returns one row even on an empty table, with a SQL NULL value there.
        selectMaxBon = this.connection.prepareStatement("select max(bon) from ecr_online_bons");
    }
}
