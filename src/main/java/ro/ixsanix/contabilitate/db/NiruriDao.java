/*
 * Stores and reads NIR records in the niruri table, together with their value and VAT differences
 * in niruri_diferente, using statements prepared once in the constructor. Most statements are
 * public fields that callers bind and run. The methods here replace the differences row of a NIR,
 * find the NIR of an invoice, map a row to Nir, and look up the invoice id of a NIR. All calls
 * share the statements of one instance, so parameters stay bound until the next call overwrites
 * them.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.contabilitate.Nir;

import unnamed.StatementSet;

public class NiruriDao
    implements StatementSet
{
    public PreparedStatement insertStatement;
    public PreparedStatement deleteByIdStatement;
    public PreparedStatement updateStatement;
    private PreparedStatement selectFacturaIdStatement;
    public PreparedStatement selectByIdStatement;
    public PreparedStatement selectNrNirIntegerStatement;
    private PreparedStatement selectByFacturaStatement;
    private PreparedStatement insertDiferenteStatement;
    private PreparedStatement deleteDiferenteStatement;
    public PreparedStatement selectByNumberStatement;
    public PreparedStatement selectByNrNirStatement;
    private Connection con;

    public NiruriDao(Connection connection)
        throws SQLException
    {
        con = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException
    {
        // nr_nir is converted to a number, with NULL read as '0', so the requested number is
        // compared numerically. Binding -1 to both company parameters disables the company filter.
        selectByNumberStatement = con.prepareStatement( "select niruri.* from niruri inner join facturi on niruri.id_factura = facturi.id where to_number(coalesce(nr_nir,'0'), '99999999') = ? and (id_societatea_noastra = ? or ? = -1)" );
        insertDiferenteStatement = con.prepareStatement( "insert into niruri_diferente ( id_nir, diff_valoare, diff_tva ) values ( ?, ?, ?) " );
        con.prepareStatement( "select * from niruri_diferente where id_nir = ?" );
        deleteDiferenteStatement = con.prepareStatement( "delete from niruri_diferente where id_nir = ?" );
        insertStatement = con.prepareStatement( "insert into niruri ( id_factura, nr_nir, status ) values ( ?, ?, 1)" );
        con.prepareStatement( "select * from niruri where status = 1" );
        selectByIdStatement = con.prepareStatement( "select * from niruri where id = ?" );
        selectByNrNirStatement = con.prepareStatement( "select * from niruri where nr_nir = ?" );
        selectFacturaIdStatement = con.prepareStatement( "select id_factura from niruri where id = ?" );
        deleteByIdStatement = con.prepareStatement( "delete from niruri where id = ?" );
        updateStatement = con.prepareStatement( "update niruri set total_nou = ?, totaltva_nou = ?, totalgeneral_nou = ?, status = ?, nr_nir = ? where id = ?" );
        // Returns the NIR numbers as integers, newest invoice first, for one company, or for all
        // companies when -1 is bound to both parameters.
        selectNrNirIntegerStatement = con.prepareStatement( "select to_number(coalesce(nr_nir,'0'), '99999999') as nr_nir_integer from niruri inner join facturi on niruri.id_factura = facturi.id where facturi.id_societatea_noastra = ? or ? = -1 order by dateadd desc" );
        selectByFacturaStatement = con.prepareStatement( "select * from niruri where id_factura = ?" );
        con.prepareStatement( "delete from niruri" );
    }

    /**
     * Deleting before inserting keeps at most one differences row per NIR. The two statements run
     * separately, so if the insert fails after the delete, the NIR is left with no differences row
     * unless the caller wraps both in a transaction.
     */
    public final void saveDiferente(int nirId, double diffValoare, double diffTva)
        throws SQLException
    {
        deleteDiferenteStatement.setInt( 1, nirId );
        deleteDiferenteStatement.execute();
        insertDiferenteStatement.setInt( 1, nirId );
        insertDiferenteStatement.setDouble( 2, diffValoare );
        insertDiferenteStatement.setDouble( 3, diffTva );
        insertDiferenteStatement.execute();
    }

    /**
     * Returns a NIR built from the first row for this invoice, or null when the invoice has none.
     */
    public final Nir findByFacturaId(int facturaId)
        throws SQLException
    {
            selectByFacturaStatement.setInt( 1, facturaId );
            ResultSet resultSet = selectByFacturaStatement.executeQuery();
            Nir nir = null;
            if ( resultSet.next() )
            {
                nir = fromResultSet( resultSet );
            }
            resultSet.close();
            return nir;
    }

    /**
     * Expects a row that has all the niruri columns, as produced by select *. Being static, it can
     * map rows from the public select statements that callers run themselves.
     */
    public static Nir fromResultSet(ResultSet jdbcrs)
        throws SQLException
    {
        return new Nir( jdbcrs.getInt( "id" ), jdbcrs.getInt( "id_factura" ), jdbcrs.getInt( "nr_nir" ), jdbcrs.getDouble( "total_nou" ), jdbcrs.getDouble( "totaltva_nou" ), jdbcrs.getDouble( "totalgeneral_nou" ),
            jdbcrs.getInt( "status" ) );
    }

    /**
     * Returns -1 when no NIR has this id.
     */
    public final int getFacturaIdByNir(int nirId)
        throws SQLException
    {
        selectFacturaIdStatement.setInt(  1, nirId  );
        ResultSet jdbcrs = selectFacturaIdStatement.executeQuery();
        int facturaId = -1;
        if (  jdbcrs.next() )
            facturaId = jdbcrs.getInt(  1 );
        jdbcrs.close();
        return facturaId;
    }
}
