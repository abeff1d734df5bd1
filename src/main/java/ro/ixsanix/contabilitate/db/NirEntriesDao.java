/*
 * Prepares the insert, select and delete statements for nir_entries, whose rows link a NIR to
 * invoice entries, on the given connection during construction. Three of them are kept in public
 * fields for callers to bind and run: the insert, the deletion of every entry of one NIR, and the
 * warehouse lookup.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

public class NirEntriesDao
    implements StatementSet
{
    public PreparedStatement insertStatement;
    public PreparedStatement deleteByNirStatement;
    public PreparedStatement selectMagazieStatement;
    private Connection con;

    public NirEntriesDao(Connection connection)
        throws SQLException
    {
        con = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException
    {
        insertStatement = con.prepareStatement( "insert into nir_entries ( id_nir, id_factura_entry, adaos_nou, ppuv_nou, ppuvtva_nou, id_magazie) values ( ?, ?, ?, ?, ?, ?)" );
        con.prepareStatement( "select * from nir_entries" );
        con.prepareStatement( "delete from nir_entries where id = ?" );
        con.prepareStatement( "select * from nir_entries where id_nir = ?" );
        con.prepareStatement( "delete from nir_entries" );
        deleteByNirStatement = con.prepareStatement( "delete from nir_entries where id_nir = ?" );
        con.prepareStatement( "select * from nir_entries where id_factura_entry = ?" );
        con.prepareStatement( "select * from nir_entries where id = ?" );
        // Gives the warehouse of the NIR entry tied to the newest factura entry, by highest id,
        // for one ingredient. It returns no row when the ingredient has no entries.
        selectMagazieStatement = con.prepareStatement( "select id_magazie from nir_entries where id_factura_entry = (select max(id) from factura_entries where id_ingredient = ?)" );
    }
}
