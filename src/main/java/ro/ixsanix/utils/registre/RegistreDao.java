/*
 * Holds the statements over registers and the numbers issued in each. The constructor only stores
 * the connection, so buildPreparedStatements must run first or every statement field is still
 * null.
 */
package ro.ixsanix.utils.registre;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

/**
 * The document registers (registre) and the numbers given out in each (registre_numere).
 */
public class RegistreDao implements StatementSet {

    public Connection connection;
    public PreparedStatement selectByKey;
    public PreparedStatement insertRegister;
    public PreparedStatement resetNumbers;
    public PreparedStatement selectLastNumber;
    public PreparedStatement insertNumber;

    public RegistreDao(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        selectByKey = connection.prepareStatement("select id, uniquekey, nume_registru from registre where uniquekey = ?");
        insertRegister = connection.prepareStatement("insert into registre (nume_registru, uniquekey) values (?, ?)");
        resetNumbers = connection.prepareStatement("delete from registre_numere where id_registru = ?");
        // For a register with no numbers, for example right after resetNumbers, max yields one row
        // holding SQL null rather than an empty result.
        selectLastNumber = connection.prepareStatement("select max(numar) from registre_numere where id_registru = ?");
        insertNumber = connection.prepareStatement("insert into registre_numere (id_registru, numar) values (?, ?)");
    }
}
