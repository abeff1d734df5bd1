/*
 * Reads and writes accounting data over one JDBC connection. The constructor calls
 * buildPreparedStatements, which prepares most queries once; the getters then reuse them by
 * binding parameters, reading the ResultSet and copying each row into a value object collected in
 * a Vector or map. getStockMovements is the exception: it builds its SQL text on each call from
 * the filter arguments and runs it through QueryRunner. Several queries use the pattern "(column =
 * ? or ? = -1)", so binding -1 to both placeholders turns that filter off.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import lombok.SneakyThrows;

import ro.ixsanix.contabilitate.NirEntryFull;

import unnamed.StatementSet;
import unnamed.QueryRunner;
import unnamed.MathUtils;
import unnamed.ExpenseType;
import unnamed.RevenueType;
import unnamed.InvoiceTotal;
import unnamed.StockMovement;

public class CommonsDao implements StatementSet
{
   /**
    * PreparedStatements & the connection to the database from which the statements were created.
    **/
   private PreparedStatement nirEntriesStatement;
   private PreparedStatement tvaRatesStatement;
   private PreparedStatement invoiceTotalsStatement;
   public PreparedStatement stockSupplierStatement;
   private PreparedStatement expenseTypesStatement;
   public PreparedStatement expenseTypeByIdStatement;
   public PreparedStatement insertExpenseTypeStatement;
   private PreparedStatement revenueTypesStatement;
   public PreparedStatement insertRevenueTypeStatement;
   public PreparedStatement invoiceValueStatement;
   public PreparedStatement stockOutValueStatement;
   public PreparedStatement purchasePriceStatement;
   /**
    * Connection on which every statement is prepared; none of the methods here close it.
    */
   private Connection connection;

   /**
    * Prepares all statements at once, so an SQLException from any single prepare makes
    * construction fail.
    */
   public CommonsDao ( Connection connection ) throws SQLException
   {
      this.connection = connection;
      buildPreparedStatements();
   }

   @Override
   public void buildPreparedStatements() throws SQLException
   {
      // Parameters are the issued invoice id, then the warehouse id; sum returns SQL NULL when no
      // item matches.
      invoiceValueStatement = connection.prepareStatement( "select sum(quantity * sell_price) as valoare from facturi_emise_items where id_factura = ? and id_magazie = ?");
      // Totals the outgoing purchase value for one warehouse at one exact document timestamp.
      stockOutValueStatement = connection.prepareStatement( "select sum(val_iesita_pa) from fisa_magazie where id_magazie = ? and time_document = ?");
      expenseTypeByIdStatement = connection.prepareStatement( "select * from tip_cheltuiala where id = ?");
      expenseTypesStatement = connection.prepareStatement( "select * from tip_cheltuiala" );
      revenueTypesStatement = connection.prepareStatement( "select * from tip_venit" );
      insertExpenseTypeStatement = connection.prepareStatement( "insert into tip_cheltuiala ( analitic, label ) values ( ? , ? )" );
      insertRevenueTypeStatement = connection.prepareStatement( "insert into tip_venit ( analitic, label ) values ( ? , ? )" );
      PreparedStatement supplierInvoiceNumberStatement = connection.prepareStatement("select count(id) from facturi where status = 1 and id_furnizor = ? and dateadd >= ? and dateadd < ?");
      PreparedStatement clientInvoiceNumberStatement = connection.prepareStatement("select count(id) from facturi_emise where status = 1 and id_client = ? and dateadd >= ? and dateadd < ?");

      // Placeholder 1 is the language id for the unit label and placeholder 2 is the NIR id.
      // Because messages is inner-joined, an entry whose unit has no label in that language is
      // dropped. The left joins leave tvaNoi null for stock that is not linked to a finished
      // product.
      nirEntriesStatement = connection.prepareStatement("select nir_entries.adaos_nou as adaos, nir_entries.ppuvtva_nou as ppuvtva, nir_entries.ppuv_nou as ppuv, messages.label as UM, " +
            "stocks.label as denumire, stocks.id as ingredientId, factura_entries.cantitate_2 as cantitate, factura_entries.ppuc_nou as ppuc, " +
            "tva.cota as cota, nir_entries.id as id_nir_entry, magazii.label as magazie, factura_entries.id as id_factura_entry, units.id as id_unit, " +
            "tva_v.cota as tvaNoi, nir_entries.id_magazie, factura_entries.id_tva " +
            "from niruri inner join " +
            "nir_entries on niruri.id = nir_entries.id_nir inner join " +
            "factura_entries on nir_entries.id_factura_entry = factura_entries.id  inner join " +
            "units on factura_entries.um = units.id  inner join " +
            "stocks on (factura_entries.id_ingredient = stocks.id ) inner join " +
            "facturi on factura_entries.id_factura = facturi.id  inner join " +
            "tva on factura_entries.id_tva = tva.id  inner join " +
            "keys on units.id_key = keys.id inner join " +
            "messages on ( keys.id = messages.id_key and messages.id_lang = ? ) inner join " +
            "magazii on nir_entries.id_magazie = magazii.id left outer join " +
            "produse_Finite on factura_entries.id_ingredient = produse_finite.id_stock left outer join " +
            "products on produse_finite.id_product = products.id left outer join " +
            "subcategories on products.id_subcategory = subcategories.id left outer join " +
            "tva tva_v on tva_v.id = subcategories.id_tva " +
            "where niruri.id = ? order by nir_entries");

      // The ingredient id goes in both placeholders 1 and 2. The end date is inclusive. Rows come
      // newest invoice first, and getTvaRates relies on that order.
      tvaRatesStatement = connection.prepareStatement( "select ppuc_nou as ppuc, cantitate_2 as cantitate, ppuvtva_nou as ppuvtva, tva.cota as tvareceptie, factura_entries.id_ingredient as stock_id from factura_entries inner join facturi on factura_entries.id_factura = facturi.id inner join nir_entries on factura_entries.id = nir_entries.id_Factura_entry inner join tva on factura_entries.id_tva = tva.id where (id_ingredient = ? or ? = -1) and dateadd >= ? and dateadd <= ?  and facturi.status = 1 order by dateadd desc" );

      // Each row is one combination of invoice, VAT rate, warehouse and NIR. Placeholders 1 and 2
      // form the half-open date range [start, end).
      invoiceTotalsStatement = connection.prepareStatement( "select sum(ppuc_nou * cantitate_2) as valoare_f_tva, sum(ppuvtva_nou * cantitate_2) as total_vz, tva.cota as cota_tva, facturi.id as id_Factura, magazii.label as magazie, magazii.id as id_magazie, facturi.dateadd as data_factura, niruri.nr_nir as nr_nir, id_furnizor, tva.id as id_tva from facturi inner join factura_entries on facturi.id = factura_entries.id_factura inner join niruri on niruri.id_factura = facturi.id inner join nir_entries on factura_entries.id = nir_entries.id_factura_entry inner join magazii on nir_entries.id_magazie = magazii.id inner join tva on factura_entries.id_tva = tva.id where facturi.dateadd >= ? and facturi.dateadd < ? group by tva.cota , facturi.id, magazii.label, magazii.id, facturi.dateadd, niruri.nr_nir, tva.id order by facturi.dateadd, facturi.id, niruri.nr_nir, magazii.label" );

      //not used
      PreparedStatement invoiceTotalNoVatByWarehouseStatement = connection.prepareStatement( " select sum(ppuc_nou * cantitate_2) as total_f_tva from factura_entries inner join nir_entries on factura_entries.id = nir_entries.id_factura_entry where id_factura = ? and nir_entries.id_magazie = ?" );
      //not used
      PreparedStatement invoiceTotalVatByWarehouseStatement = connection.prepareStatement( "select sum(ppuvtva_nou * cantitate_2) as total_vz from nir_entries inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id where factura_entries.id_factura = ? and nir_entries.id_magazie = ?" );

      // The supplier id is bound to placeholders 1 and 2 and the ingredient id to 3 and 4; -1 in a
      // pair disables that filter.
      stockSupplierStatement = connection.prepareStatement( "select distinct id_ingredient, stocks.label from facturi inner join factura_entries on facturi.id = factura_entries.id_factura inner join stocks on factura_entries.id_ingredient = stocks.id where (id_furnizor = ? or ? = -1) and (id_ingredient = ? or ? = -1 ) and stocks.status = 1" );

      // Unit purchase price from the earliest stock entry after the given time. Rows with zero
      // quantity or value are excluded, so the division never divides by zero.
      purchasePriceStatement = connection.prepareStatement( "select val_intrata_pa / intrata as pret_achizitie from fisa_magazie where id_stock = ? and time_document > ? and intrata > 0 and val_intrata_pa > 0 order by time_document limit 1" );
   }


   /**
    * Invoice totals grouped by VAT rate, invoice, NIR and warehouse.
    *
    * @param startDate
    * @param endDate
    * @return the totals, with the VAT value computed for each
    * @throws java.sql.SQLException
    */
   public final Vector<InvoiceTotal> getInvoiceTotals( Timestamp startDate, Timestamp endDate ) throws SQLException
   {
      // Rows cover invoices dated in [startDate, endDate); the net and gross totals are read
      // through MathUtils.round with 2 decimals.
      Vector<InvoiceTotal> retVect = new Vector<>();

      invoiceTotalsStatement.setTimestamp( 1, startDate );
      invoiceTotalsStatement.setTimestamp( 2, endDate );
      ResultSet rs = invoiceTotalsStatement.executeQuery();
      InvoiceTotal it;

      while ( rs.next() )
      {
         it = new InvoiceTotal();

         it.invoiceId = rs.getInt( "id_factura" );
         it.warehouse = rs.getString( "magazie" );
         rs.getInt( "id_magazie" );
         it.nirNumber = rs.getString( "nr_nir" );
         it.tvaRate = rs.getDouble( "cota_tva" );
         // The same java.sql.Date object is stored as both documentDate and date.
         Date invoiceDate = new Date( rs.getTimestamp( "data_factura" ).getTime() );
         it.documentDate = invoiceDate;
         it.date = invoiceDate;
         it.tvaId = rs.getInt( "id_tva" );
         it.supplierId = rs.getInt( "id_furnizor" );
         it.valueWithoutTva = MathUtils.round( rs.getDouble( "valoare_f_tva" ), 2 );
         it.totalWithTva = MathUtils.round( rs.getDouble( "total_vz" ), 2 );

         retVect.add( it );
      }

      rs.close();

      // VAT is derived after reading, from the already rounded net value. For example, a rate of
      // 0.19 and a net value of 100.00 give 19.00.
      for ( int i = 0; i < retVect.size(); i++ )
      {
         it = retVect.elementAt( i );
         it.tvaValue = MathUtils.round( it.tvaRate * it.valueWithoutTva, 2 );
      }

      return retVect;
   }

   /**
    * A stock, supplier, company, command type or tag argument of 0 or less adds no filter. A
    * warehouseId of -1 disables the warehouse filter. The dates are inlined as Timestamp text, and
    * endDate is exclusive.
    */
   public final Vector<StockMovement> getStockMovements(int stockId, int supplierId, Timestamp beginDate, Timestamp endDate, int transferType, int companyId, int commandType, int tagId, int warehouseId ) throws SQLException
   {
      Vector<StockMovement> ret = new Vector<>();
      String query;
      int fiscalizat = -1;

      // Transfer type 2 restricts the query to fiscal documents, type 3 to non-fiscal ones; any
      // other type adds no filter.
      if (transferType == 2)
         fiscalizat = 1;
      else if (transferType == 3)
         fiscalizat = 0;
      
      // tva_vanzare takes the VAT contained in a gross sale value, gross / (1 + rate) * rate. A
      // negative price counts as 0, and coalesce gives 0 when no sale VAT rate joins. adaos is the
      // gross sale value minus that VAT minus the purchase value. Example: price 11.9, quantity 1,
      // rate 0.19 and purchase 8 give tva_vanzare 1.9 and adaos 2.0.
      query = "select facturi.dateadd as data_factura, facturi.serie_factura as factura, niruri.nr_nir as nr_nir, factura_entries.ppuc_nou as pret_cumparare, " +
                  "nir_entries.ppuvtva_nou as pret_vanzare, stocks.label as nume_stock, factura_entries.ppuc_nou * factura_entries.cantitate_2 as valoare_cumparare, " +
                  "(factura_entries.ppuc_nou * factura_entries.cantitate_2 *tva_c.cota) as tva_cumparare, " +
                  "nir_entries.ppuvtva_nou * factura_entries.cantitate_2 as valoare_vanzare, factura_entries.cantitate_2 as cantitate, " +
                  "produse_finite.id as id_produs_finit, " +
                  "coalesce( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 / (1 + tva_v.cota) * tva_v.cota , 0) as tva_vanzare, " +
                  "(nir_entries.ppuvtva_nou * factura_entries.cantitate_2 - coalesce( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 / (1 + tva_v.cota) * tva_v.cota , 0)) - (factura_entries.ppuc_nou * factura_entries.cantitate_2) as adaos, " +
                  " stocks.id as id_stock, id_furnizor, magazii.label as magazie " +
                  "from nir_entries inner join " +
                  "niruri on nir_entries.id_nir = niruri.id inner join " +
                  "factura_entries on nir_entries.id_factura_entry = factura_entries.id inner join " +
                  "facturi on factura_entries.id_factura = facturi.id inner join " +
                  "tva tva_c on factura_entries.id_tva = tva_c.id inner join " +
                  "stocks on factura_entries.id_ingredient = stocks.id inner join " +
                  "documente on facturi.id = documente.id_factura inner join " +
                  "magazii on magazii.id = nir_entries.id_magazie " +
                  "left outer join produse_finite on stocks.id = produse_finite.id_stock " +
                  "left outer join products on produse_finite.id_product = products.id " +
                  " left outer join subcategories on products.id_subcategory = subcategories.id " +
                  " left outer join tva tva_v on tva_v.id = subcategories.id_tva " +
                  " where 1 = 1 " +
                  ( ( fiscalizat >= 0 ) ? " and documente.fiscal = " + fiscalizat : "" ) +
                  (( stockId > 0 ) ? " and stocks.id = " + stockId : "") +
                  ( ( supplierId > 0 ) ? " and id_furnizor = " + supplierId : "" ) +
                  ( ( companyId > 0 ) ? " and facturi.id_societatea_noastra = " + companyId : "" ) +
                  ( ( commandType > 0 ) ? " and documente.comanda_type = " + commandType : "" ) +
                  ( ( tagId > 0 ) ? " and stocks.id in ( select id_stock from stocks_Tags where stocks_tags.id_Tag = " + tagId + " and stocks_tags.id_stock = stocks.id ) " : "" ) +
                  " and facturi.dateadd >= '" + beginDate + "' and facturi.dateadd < '" + endDate + "'" +
                  " and ( nir_entries.id_magazie = " + warehouseId + " or " + warehouseId + " = -1) " +
                  " order by stocks.label, id_furnizor";

      ResultSet rs = QueryRunner.executeQuery( query, connection );
      StockMovement sm;
      int idp;
      double val, um, tva, adaos;

      while ( rs.next() )
      {
         sm = new StockMovement();
         sm.dateText = rs.getString( "data_factura" );
         sm.date = rs.getTimestamp( "data_factura" );
         sm.invoiceSeries = rs.getString( "factura" );
         sm.nirNumber = rs.getString( "nr_nir" );
         sm.supplierId = rs.getInt( "id_furnizor" );
         rs.getInt( "id_stock" );
         sm.purchasePrice = rs.getDouble( "pret_cumparare" );
         sm.stockName = rs.getString( "nume_stock" );
         sm.purchaseValue = rs.getDouble( "valoare_cumparare" );
         sm.quantity = rs.getDouble( "cantitate" );
         sm.purchaseTva = rs.getDouble( "tva_cumparare" );
         sm.warehouse = rs.getString( "magazie" );

         // sale values only apply to finished products
         idp = rs.getInt( "id_produs_finit" );
         val = 0.0;
         um = 0.0;
         tva = 0.0;
         adaos = 0.0;

         // getInt returns 0 for SQL NULL, so a row without a finished product keeps every sale
         // field at 0.0.
         if ( idp > 0 )
         {
            val = rs.getDouble( "pret_vanzare" );
            um = rs.getDouble( "valoare_vanzare" );
            tva = rs.getDouble( "tva_vanzare" );
            adaos = rs.getDouble( "adaos" );
         }
         
         sm.saleValue = um;
         sm.salePrice = val;
         sm.saleTva = tva;
         sm.markup = adaos;

         ret.add( sm );
      } // while ( rs.next() )

      rs.close();

      return ret;
   }

   /**
    * Reception VAT rate per stock id, taking the most recent invoice in the interval.
    *
    * @param startDate
    * @param endDate
    * @return
    * @throws java.sql.SQLException
    */
   public final Map<Integer, Double> getTvaRates( Timestamp startDate, Timestamp endDate ) throws SQLException
   {
      // Because the query returns rows newest first, the first rate seen for each stock id is kept
      // and older rows are ignored. Example: rates 0.09 (newer) and 0.19 (older) for one stock
      // give 0.09.
      Map<Integer, Double> tvaReceptie = new Hashtable<>();

      // -1 in both placeholders disables the stock filter, so rates are gathered for every stock.
      tvaRatesStatement.setInt( 1, -1 );
      tvaRatesStatement.setInt( 2, -1 );
      tvaRatesStatement.setTimestamp( 3, startDate );
      tvaRatesStatement.setTimestamp( 4, endDate );
      ResultSet rs = tvaRatesStatement.executeQuery();

      while ( rs.next() )
      {
         double newval = rs.getDouble( "tvareceptie" );
         int ingId = rs.getInt( "stock_id" );
         Double oldval = tvaReceptie.get( ingId );

         if ( oldval == null )
         {
            Double val = newval;
            tvaReceptie.put( ingId, val );
         }
      }

      rs.close();

      return tvaReceptie;
   } // getTvaRates


   /**
    * Returns one ExpenseType per tip_cheltuiala row; with no order by, the row order is up to the
    * database.
    */
   public final Vector getExpenseTypes() throws SQLException
   {
      Vector<ExpenseType> et = new Vector<>();
      ResultSet rs = expenseTypesStatement.executeQuery();

      while ( rs.next() )
      {
         et.add( new ExpenseType( rs.getInt( "id" ), rs.getString( "analitic" ), rs.getString( "label" ) ) );
      }

      rs.close();

      return et;
   }


   /**
    * Builds each RevenueType only from the row's label.
    */
   public final Vector getRevenueTypes() throws SQLException
   {
      Vector rt = new Vector();
      int id;
      String analitic, label;
      ResultSet rs = revenueTypesStatement.executeQuery();

      while ( rs.next() )
      {
         id = rs.getInt( "id" );
         analitic = rs.getString( "analitic" );
         label = rs.getString( "label" );
         rt.add( new RevenueType( label ) );
      }

      rs.close();

      return rt;
   }

   @SneakyThrows
   public final Vector<NirEntryFull> getNirEntries( int niruriId )
   {
      Vector<NirEntryFull> ret = new Vector<>();
      // The language id for unit labels is fixed at 1.
      nirEntriesStatement.setInt( 1, 1 );
      nirEntriesStatement.setInt( 2, niruriId );

      ResultSet rs = nirEntriesStatement.executeQuery();
      double cant, ppuc, pentr;

      while ( rs.next() )
      {
         cant = rs.getDouble( "cantitate" );
         ppuc = rs.getDouble( "ppuc" );
         // pentr is the purchase VAT for the entry: rate × quantity × unit purchase price. For
         // example, 0.19 × 10 × 5 gives 9.5.
         pentr = rs.getDouble( "cota" ) * cant * ppuc;

         NirEntryFull nef = new NirEntryFull( rs.getInt( "id_nir_entry" ),
               rs.getInt( "id_factura_entry" ),
               rs.getInt( "ingredientId" ),
               rs.getString( "denumire" ),
               rs.getString( "UM" ),
               cant,
               ppuc,
               rs.getDouble( "adaos" ),
               rs.getDouble( "ppuv" ),
               rs.getDouble( "ppuvtva" ),
               pentr,
               rs.getInt( "id_unit" ),
               MathUtils.round( rs.getDouble( "tvaNoi" ), 2 ),
               rs.getInt( "id_magazie" ),
               rs.getString( "magazie" ),
               rs.getInt( "id_tva" )
         );
         ret.add( nef );
      } // while
      rs.close();

      return ret;
   } // getNirEntries()
}
