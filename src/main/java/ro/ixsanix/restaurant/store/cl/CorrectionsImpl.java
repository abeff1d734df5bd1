/*
 * Prepares statements for the corrections table. insertCorrection binds a Correction into the
 * insert, and each new row gets status 1. The public updateStatus statement moves every status-1
 * row to status 3.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import unnamed.Correction;
import unnamed.StatementSet;

public class CorrectionsImpl implements StatementSet {

    private PreparedStatement insertStatement;
    public PreparedStatement updateStatus;
    private Connection connection;

    public CorrectionsImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        insertStatement = connection.prepareStatement("insert into corrections ( id_waiter, id_supervizor, product, ppu, explanation, status, quantity, id_sectie ) values ( ?, ?, ?, ?, ?, 1, ?, ?)");
        updateStatus = connection.prepareStatement("update corrections set status = 3 where status = 1");
        connection.prepareStatement("delete from corrections");
    }

    /**
     * ppu and quantity are bound as doubles, and the remaining fields are bound in the column
     * order of the insert.
     */
    public final void insertCorrection(final Correction c) throws SQLException {
        insertStatement.setInt(1, c.idWaiter);
        insertStatement.setInt(2, c.idSupervisor);
        insertStatement.setString(3, c.product);
        insertStatement.setDouble(4, c.ppu);
        insertStatement.setString(5, c.explanation);
        insertStatement.setDouble(6, c.quantity);
        // A null or non-positive idSectie is stored as SQL NULL, e.g. 5 stores 5 while 0 or null
        // store NULL.
        if (c.idSectie != null && c.idSectie.intValue() > 0) {
            insertStatement.setDouble(7, c.idSectie.intValue());
        } else {
            insertStatement.setNull(7, Types.INTEGER);
        }
        insertStatement.execute();
    }

}
