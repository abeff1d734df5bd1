/*
 * Prepares three statements for the preparare table. Rows are inserted with status 1, which
 * selectActive treats as active, and markDone sets a row's status to 2.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

public class ModPreparareDao implements StatementSet {

    public PreparedStatement selectActive;
    public PreparedStatement insertPreparare;
    public PreparedStatement markDone;
    private Connection connection;

    public ModPreparareDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        // An id of -1 returns all active rows ordered by mod_preparare; any other id returns that
        // row only while its status is 1.
        selectActive = connection.prepareStatement(
            "select * from preparare where (id = ? or ? = -1) and status = 1 order by mod_preparare");
        insertPreparare = connection.prepareStatement(
            "insert into preparare ( mod_preparare, status ) values ( ? , 1 )");
        markDone = connection.prepareStatement(
            "update preparare set status = 2 where id = ?");
    }

}
