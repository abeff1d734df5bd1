/*
 * Prepares the insert, lookup, soft-delete, update and delete-all statements for the furnizori
 * supplier table on the given connection during construction. Deleting a supplier is written as
 * setting its status to 2, and the list query returns only status 1 rows, ordered by name.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.SQLException;

import unnamed.StatementSet;

public class FurnizoriDao
    implements StatementSet
{
    private Connection con;

    public FurnizoriDao(Connection connection)
        throws SQLException
    {
        con = connection;
        // If any statement fails to prepare, the constructor throws SQLException.
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException
    {
        con.prepareStatement( "insert into furnizori ( nume, cui, banca, iban, localitatea, adresa, j, autos, cod, analitic) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
        con.prepareStatement( "select * from furnizori where status = 1 order by nume" );
        con.prepareStatement( "select * from furnizori where id = ?" );
        con.prepareStatement( "select * from furnizori where cui = ?" );
        con.prepareStatement( "select * from furnizori where nume = ?" );
        con.prepareStatement( "update furnizori set status = 2 where id = ?" );
        con.prepareStatement( "update furnizori set nume = ?, j = ? , cui = ?, banca = ?, iban = ?, localitatea = ?, adresa =?, autos = ?, cod = ?, analitic = ? where id = ?" );
        con.prepareStatement( "delete from furnizori" );
    }
}
