/*
 * Handles supplier invoice rows in the facturi table over one JDBC connection. The constructor
 * prepares the statements once through buildPreparedStatements. The instance methods then rebind
 * and run those statements to update, delete, load and search invoices, and to list the unpaid
 * invoices of one supplier. The statements are fields shared by every call on an instance, so each
 * method sets all of its parameters before executing. A static report method instead builds its
 * SQL text on each call and runs it through QueryRunner on the connection it is given. Rows are
 * mapped into Factura, FacturaRow, InvoiceRow and ReportRowData objects.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Formatters;

import unnamed.DbManager;
import unnamed.FacturaRow;
import unnamed.InvoiceRow;
import unnamed.QueryRunner;
import unnamed.ReportRowData;
import unnamed.StatementSet;
import unnamed.ModificationRecord;

/**
 * Implementing StatementSet routes all statement preparation through buildPreparedStatements,
 * which the constructor calls before any method can run.
 */
public class FacturiDao
    implements StatementSet
{
    /**
     * Public so that callers bind the nine placeholders themselves: supplier id, series, dateadd,
     * auto, transfer_based, expense type, own company, invoice type and due date. The SQL itself
     * sets data to CURRENT_DATE and status to 1.
     */
    public PreparedStatement insertStatement;
    private PreparedStatement deleteByIdStatement;
    private PreparedStatement updateStatement;
    private PreparedStatement selectByIdStatement;
    private PreparedStatement selectFilteredStatement;
    private PreparedStatement selectUnpaidStatement;
    /**
     * Public: parameter 1 is the platit value and parameter 2 is the invoice id.
     */
    public PreparedStatement updatePaidStatement;
    /**
     * Every statement below is prepared on this connection, so the connection must stay open for
     * as long as the DAO is used.
     */
    private Connection con;

    public FacturiDao(Connection connection)
        throws SQLException
    {
        con = connection;
        // The statements are prepared here, so if any of them fails to prepare, construction
        // throws SQLException.
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException
    {
        con.prepareStatement( "select id_furnizor from regcasa inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa inner join facturi on fisa_plati.id_factura = facturi.id where regcasa.id = ?" );
        updatePaidStatement = con.prepareStatement( "update facturi set platit = ? where id = ?" );
        insertStatement = con.prepareStatement( "insert into facturi ( id_furnizor, serie_factura, data, dateadd, auto, status, transfer_based, id_tip_cheltuiala, id_societatea_noastra, tip_factura,data_scadenta ) values ( ?, ?, CURRENT_DATE, ?, ?, 1, ?, ?, ?, ?, ?)" );
        con.prepareStatement( "select * from facturi where status = 1" );
        // Each filter has the form (column = ? or ? = -1), so binding -1 to both copies of a
        // parameter turns that filter off; the series filter uses NULL for this instead. The date
        // window is half-open, from inclusive to exclusive, and the inner joins leave out invoices
        // that have no niruri or documente row.
        selectFilteredStatement = con.prepareStatement( "select facturi.serie_factura as serie, facturi.dateadd as dateadd, facturi.totalgeneral_nou, facturi.id as id_factura, facturi.id_furnizor, facturi.id_tip_cheltuiala, facturi.id_societatea_noastra, facturi.tip_factura, facturi.data_scadenta, niruri.nr_nir as numar_nir from facturi inner join niruri on facturi.id = niruri.id_factura inner join documente on facturi.id = documente.id_factura where (documente.fiscal = ? or ? = -1) AND (id_furnizor = ? OR ? = -1 ) AND facturi.status = 1 AND facturi.dateadd >= ? and facturi.dateadd < ? AND (facturi.id_societatea_noastra = ? or ? = -1) AND (facturi.tip_factura = ? or ? = -1 ) AND (documente.comanda_type = ? or ? = -1 ) AND (        ((? IS NOT NULL) AND (lower(facturi.serie_factura) like ?))        OR (? IS NULL)     ) order by facturi.dateadd, id_furnizor" );
        // Only invoices of one supplier with platit = 0 are returned. suma_achitata totals their
        // fisa_plati payments and falls back to 0 when there are none.
        selectUnpaidStatement = con.prepareStatement( "select facturi.*,  coalesce( ( select sum(suma) from fisa_plati where fisa_plati.id_factura = facturi.id ), 0) as suma_achitata from facturi inner join documente on facturi.id = documente.id_factura where (documente.fiscal = ? or ? = -1) and facturi.platit = 0 and id_furnizor = ? order by facturi.dateadd, facturi.id" );
        // Because of the inner join, an invoice with no documente row is not found by id.
        selectByIdStatement = con.prepareStatement( "select facturi.*, documente.comanda_type  from facturi  inner join documente on facturi.id = documente.id_factura  where facturi.id = ?" );
        deleteByIdStatement = con.prepareStatement( "delete from facturi where id = ?" );
        // The parameter order here must match the setters in updateFactura, with the invoice id
        // last at position 12.
        updateStatement = con.prepareStatement( "update facturi set total_nou = ?, totaltva_nou = ? , totalgeneral_nou = ?, dateadd = ?, serie_factura = ?, id_furnizor = ?, id_tip_cheltuiala = ?, transfer_based = ?, id_societatea_noastra = ?, tip_factura = ?, data_scadenta = ? where id = ?" );
        con.prepareStatement( "delete from facturi" );
    }

    /**
     * Builds one row per supplier, invoice series and date. It sums supplier value and supplier
     * VAT from the invoice lines, and sale value and sale VAT from the linked NIR entries. A
     * filter given -1 is switched off inside the SQL, and a null ingredientIds or tvaFilter leaves
     * that condition out. With includeCota, rows are also split by supplier VAT rate and sale VAT
     * rate.
     */
    public static Vector<ReportRowData> getSupplierValueReport(int magazieId, Timestamp dateFrom, Timestamp dateTo, int fiscalType, int companyId, String ingredientIds, Connection cnx,
            int comandaType, ModificationRecord tvaFilter, boolean includeCota, int furnizorId )
        throws SQLException
    {
        // Maps the fiscal choice to a documente.fiscal value: 2 gives 1, 3 gives 0, and any other
        // value keeps -1, which disables the fiscal filter.
        int fiscalVal = -1;
        switch ( fiscalType )
        {
        case 2: // '\002'
            fiscalVal = 1;
            break;

        case 3: // '\003'
            fiscalVal = 0;
            break;
        }
        // valoare_tva_vz takes the VAT out of a VAT-inclusive sale price: a line worth 119 at cota
        // 0.19 gives 119 / 1.19 * 0.19 = 19. Negative sale prices count as 0. The left outer joins
        // keep lines that have no product; their sale VAT is null, which sum skips and coalesce
        // turns into 0. ingredientIds passes through toIdList, so each id in it is parsed as a
        // number.
        String sql = "select id_furnizor, facturi.serie_factura as serie,  facturi.dateadd as data, sum( factura_entries.ppuc_nou * factura_entries.cantitate_2 ) as valoare_furnizor, sum( factura_entries.ppuc_nou * factura_entries.cantitate_2 *tva_f.cota ) as valoare_tva_furnizor,"+( includeCota ?  " tva_f.cota as cota_tva_furnizor, tva_v.cota as cota_tva_vz," : "")+" sum( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 ) as valoare_vz, coalesce(sum ( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 / (1 + tva_v.cota) * tva_v.cota ),0) as valoare_tva_vz from facturi inner join factura_entries on facturi.id = factura_entries.id_factura inner join nir_entries on factura_entries.id = nir_entries.id_factura_entry inner join tva tva_f on factura_entries.id_tva = tva_f.id inner join documente on facturi.id = documente.id_factura left outer join produse_Finite on factura_entries.id_ingredient = produse_finite.id_stock left outer join products on produse_finite.id_product = products.id left outer join subcategories on products.id_subcategory = subcategories.id left outer join tva tva_v on tva_v.id = subcategories.id_tva where (documente.fiscal = "
                + fiscalVal + " or " + fiscalVal + " = -1) and (id_furnizor = " + furnizorId + " or "
                + furnizorId + " = -1) and (id_magazie = " + magazieId + " or "
                + magazieId + " = -1) AND facturi.dateadd >= '" + dateFrom + "' and facturi.dateadd < '"
                + dateTo + "' AND (facturi.id_societatea_noastra = " + companyId
                + " or " + companyId + " = -1) AND (documente.comanda_type = "
                + comandaType + " or " + comandaType + " = -1)"+
                ( ingredientIds != null  ? " AND factura_entries.id_ingredient in "+toIdList( ingredientIds ) : "")+
                (tvaFilter != null ? " AND tva_f.id = "+tvaFilter.id : "")
                + " group by id_furnizor, serie_factura, dateadd"+( includeCota ? ", tva_f.cota, tva_v.cota" : "" )+" order by dateadd";

        Vector result = new Vector();
        ResultSet jdbcrs = QueryRunner.executeQuery( sql, cnx );
        while ( jdbcrs.next() )
        {
            ReportRowData reportRowData = new ReportRowData();
            reportRowData.name = jdbcrs.getString( "serie" );
            reportRowData.reference = Formatters.DATE_FORMAT_RO.format( jdbcrs.getTimestamp( "data" ));
            jdbcrs.getDate( "data" );
            // rowCount carries the supplier id here, not a count.
            reportRowData.rowCount = jdbcrs.getInt( "id_furnizor" );
            double valoareFurnizor = jdbcrs.getDouble( "valoare_furnizor" );
            reportRowData.amount = valoareFurnizor;
            if ( includeCota )
            {
                // With includeCota, totalValue and paidValue carry the supplier and sale VAT rates
                // rather than amounts.
                reportRowData.totalValue = jdbcrs.getDouble( "cota_tva_furnizor" );
                reportRowData.paidValue = jdbcrs.getDouble( "cota_tva_vz" );
            }
            double valoareTvaFurnizor = jdbcrs.getDouble( "valoare_tva_furnizor" );
            reportRowData.vat = valoareTvaFurnizor;
            // discount holds the gross supplier value, net plus VAT, e.g. 100 + 19 = 119.
            reportRowData.discount = valoareTvaFurnizor + valoareFurnizor;
            double valoareVz = jdbcrs.getDouble( "valoare_vz" );
            reportRowData.paidAmount = valoareVz;
            double valoareTvaVz = jdbcrs.getDouble( "valoare_tva_vz" );
            reportRowData.balance = valoareTvaVz;
            // The margin is sale value minus sale VAT minus supplier net value, e.g. 119 - 19 - 80
            // = 20. A row with no sale value keeps 0 instead of a negative margin.
            double netVal = 0.0D;
            if ( valoareVz != 0.0D )
                netVal = valoareVz - valoareTvaVz - valoareFurnizor;
            reportRowData.netAmount = netVal;
            result.add( reportRowData );
        }

        return result;
    }

    /**
     * Deletes the facturi row with this id. An id that does not exist matches no row and raises no
     * error.
     */
    public final void deleteById(int i) throws SQLException
    {
        deleteByIdStatement.setInt( 1, i );
        deleteByIdStatement.execute();
    }

    public final void updateFactura(Factura factura) throws SQLException
    {
        updateStatement.setDouble( 1, factura.getTotal() );
        updateStatement.setDouble( 2, factura.getTotalTva() );
        updateStatement.setDouble( 3, factura.getTotalGeneral() );
        updateStatement.setTimestamp( 4, factura.getDateadd() );
        updateStatement.setString( 5, factura.getSerieFactura() );
        updateStatement.setInt( 6, factura.getIdFurnizor() );
        int idTipCheltuiala;
        // An id of 0 or below is stored as SQL NULL, both for the expense type here and for the
        // own company below.
        if ( ( idTipCheltuiala = factura.getIdTipCheltuiala() ) > 0 )
        {
            updateStatement.setInt( 7, idTipCheltuiala );
        }
        else
        {
            updateStatement.setNull( 7, Types.INTEGER );
        }
        // The boolean flag is stored as 1 or 0.
        updateStatement.setInt( 8, factura.isTransferBased() ? 1 : 0 );
        int idSocietateProprie;
        if ( ( idSocietateProprie = factura.getIdSocietateProprie() ) > 0 )
        {
            updateStatement.setInt( 9, idSocietateProprie );
        }
        else
        {
            updateStatement.setNull( 9, Types.INTEGER );
        }
        updateStatement.setInt( 10, factura.getTipFactura() );
        updateStatement.setTimestamp( 11, factura.getDataScadenta() );
        updateStatement.setInt( 12, factura.getId() );
        updateStatement.execute();
    }

    /**
     * Returns null when no row matches. Any exception, checked or not, leaves through sneakyThrow,
     * so SQLException escapes even though the signature does not declare it.
     */
    public final Factura findById(int i)
    {
        try
        {
            selectByIdStatement.setInt( 1, i );
            ResultSet resultSet = selectByIdStatement.executeQuery();
            Factura factura = null;
            if ( resultSet.next() )
            {
                int idSocietateProprie = resultSet.getInt( "id_societatea_noastra" );
                // getInt reads a NULL id_societatea_noastra as 0, which becomes -1 here;
                // updateFactura turns that same -1 back into NULL.
                factura = new Factura( resultSet.getInt( "id" ), resultSet.getInt( "id_furnizor" ), resultSet.getString( "serie_factura" ), resultSet.getTimestamp( "dateadd" ), resultSet.getString( "auto" ), resultSet.getInt( "transfer_based" ) == 1,
                        resultSet.getInt( "id_tip_cheltuiala" ), idSocietateProprie <= 0 ?  -1 : idSocietateProprie, resultSet.getInt( "tip_factura" ),
                        resultSet.getTimestamp( "data_scadenta" )
                 );
                // The totals are not constructor arguments, so they are set after construction.
                factura.setTotal( resultSet.getDouble( "total_nou" ) );
                factura.setTotalTva( resultSet.getDouble( "totaltva_nou" ));
                factura.setTotalGeneral(  resultSet.getDouble(  "totalgeneral_nou" ));
                StockLogic.getInstance();
                // comanda_type comes from documente through the join and is mapped with
                // StockLogic.getComandaType.
                factura.setComandaType(  StockLogic.getComandaType(  resultSet.getInt( "comanda_type" )) );
            }
            resultSet.close();
            return factura;
        }
        catch ( Throwable t )
        {
            throw sneakyThrow( t );
        }
    }

    /**
     * Lists the invoices that match every filter, each with its NIR number, ordered by dateadd and
     * then supplier. Pass -1 for idFurnizor, idSocietate, tipFactura or comandaType to ignore that
     * filter, and a null serieFactura to ignore the series.
     */
    public final Vector<FacturaRow> searchFacturi(int idFurnizor, Timestamp dataFrom, Timestamp dataTo, int fiscal, int idSocietate, int tipFactura, int comandaType, String serieFactura)
    {
        try
        {
            Vector result = new Vector();
            int fiscalVal = -1;
            switch ( fiscal )
            {
            case 2: // '\002'
                fiscalVal = 1;
                break;

            case 3: // '\003'
                fiscalVal = 0;
                break;
            }
            selectFilteredStatement.setInt( 1, fiscalVal );
            selectFilteredStatement.setInt( 2, fiscalVal );
            selectFilteredStatement.setInt( 3, idFurnizor );
            selectFilteredStatement.setInt( 4, idFurnizor );
            selectFilteredStatement.setTimestamp( 5, dataFrom );
            selectFilteredStatement.setTimestamp( 6, dataTo );
            selectFilteredStatement.setInt( 7, idSocietate );
            selectFilteredStatement.setInt( 8, idSocietate );
            selectFilteredStatement.setInt( 9, tipFactura );
            selectFilteredStatement.setInt( 10, tipFactura );
            selectFilteredStatement.setInt( 11, comandaType );
            selectFilteredStatement.setInt( 12, comandaType );
            // The series is bound unchanged to all three placeholders and matched with LIKE
            // against the lower-cased stored series, so any wildcards and lower case must already
            // be in the argument. With null, the (? IS NULL) branch makes every series match.
            if ( serieFactura != null )
            {
                String serieH = serieFactura;
                selectFilteredStatement.setString( 13, serieH );
                selectFilteredStatement.setString( 14, serieH );
                selectFilteredStatement.setString( 15, serieH );
            } else
            {
                selectFilteredStatement.setString( 13, null );
                selectFilteredStatement.setString( 14, null );
                selectFilteredStatement.setString( 15, null );
            }
            ResultSet jdbcrs = selectFilteredStatement.executeQuery();
            while ( jdbcrs.next() )
            {
                FacturaRow facturaRow = new FacturaRow();
                facturaRow.dataEmiterii = jdbcrs.getTimestamp( "dateadd" );
                facturaRow.dataEmiteriiString = Formatters.DATE_AND_TIME_FORMAT.format( facturaRow.dataEmiterii );
                facturaRow.idFactura = jdbcrs.getInt( "id_factura" );
                facturaRow.idFurnizor = jdbcrs.getInt( "id_furnizor" );
                facturaRow.nrFactura = jdbcrs.getString( "serie" );
                facturaRow.nrNir = jdbcrs.getString( "numar_nir" );
                facturaRow.totalGeneral = jdbcrs.getDouble( "totalgeneral_nou" );
                facturaRow.idSocietate = jdbcrs.getInt( "id_societatea_noastra" );
                DbManager.getInstance();
                // The numeric tip_factura is mapped through DbManager.getTipFactura.
                facturaRow.tipFactura = DbManager.getTipFactura(  jdbcrs.getInt( "tip_factura" ));
                result.add( facturaRow );
            }

            jdbcrs.close();
            return result;
        }
        catch ( Throwable t )
        {
            throw sneakyThrow( t );
        }
    }

    /**
     * Returns a raw Vector of InvoiceRow for one supplier, oldest first by dateadd and then id.
     * fiscal uses the same 2/3 mapping as the other methods.
     */
    public final Vector getUnpaidFacturi(int idFurnizor, int fiscal) throws SQLException
    {
        Vector result = new Vector();
        int fiscalVal = -1;
        switch ( fiscal )
        {
        case 2: // '\002'
            fiscalVal = 1;
            break;

        case 3: // '\003'
            fiscalVal = 0;
            break;
        }
        selectUnpaidStatement.setInt( 1, fiscalVal );
        selectUnpaidStatement.setInt( 2, fiscalVal );
        selectUnpaidStatement.setInt( 3, idFurnizor );
        ResultSet jdbcrs = selectUnpaidStatement.executeQuery();
        while ( jdbcrs.next() )
        {
            InvoiceRow invoiceRow = new InvoiceRow();
            invoiceRow.dataEmiterii = jdbcrs.getTimestamp( "dateadd" );
            invoiceRow.sumaAchitata = jdbcrs.getDouble( "suma_achitata" );
            invoiceRow.totalGeneral = jdbcrs.getDouble( "totalgeneral_nou" );
            // calculateRemaining is called only after both amounts read from the row are in place.
            invoiceRow.calculateRemaining();
            invoiceRow.serieFactura = jdbcrs.getString( "serie_factura" );
            invoiceRow.idFactura = jdbcrs.getInt( "id" );
            result.add( invoiceRow );
        }

        jdbcrs.close();
        return result;
    }

    // Rebuilds a parenthesized list of numeric ids, e.g. "(1, 2, 3)"
    private static String toIdList(String ids)
    {
        String inner = ids.trim();
        // The surrounding parentheses are optional: "(1,2, 3)" and "1,2,3" both give "(1, 2, 3)".
        if ( inner.startsWith( "(" ) && inner.endsWith( ")" ) )
            inner = inner.substring( 1, inner.length() - 1 );
        StringBuilder sb = new StringBuilder( "(" );
        for ( String part : inner.split( "," ) )
        {
            // A length above 1 means an id has already been appended after the opening
            // parenthesis, so a separator is needed first.
            if ( sb.length() > 1 )
                sb.append( ", " );
            // Each part must parse as a long, so an empty or non-numeric part throws
            // NumberFormatException.
            sb.append( Long.parseLong( part.trim() ) );
        }
        return sb.append( ")" ).toString();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // original throwable is thrown as it is. The RuntimeException return type only lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
