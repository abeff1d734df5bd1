/*
 * Prepares the statements used on invoice line items: inserting an entry, deleting all entries of
 * one invoice, and listing the purchase prices of an ingredient. The constructor prepares them at
 * once on the given connection, and callers bind parameters and run the public statement fields
 * directly.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

/**
 * Prepared statements for the factura_entries table.
 */
public class FacturaEntriesDao implements StatementSet
{
   public PreparedStatement insertEntryStatement;
   public PreparedStatement deleteByInvoiceStatement;
   public PreparedStatement ppucByIngredientStatement;
   private Connection connection;

   /**
    * Constructor for the FacturaEntriesDao object
    *
    * @param connection
    * @exception java.sql.SQLException
    */
   public FacturaEntriesDao( Connection connection ) throws SQLException
   {
      this.connection = connection;
      buildPreparedStatements();
   }

   /**
    * Prepares the statements on the connection.
    * @exception java.sql.SQLException
    */
   @Override
   public void buildPreparedStatements() throws SQLException
   {
      // The eight placeholders follow the column list: invoice id, ingredient id, unit, quantity,
      // unit purchase price, ingredient name, unit name, VAT id.
      insertEntryStatement = connection.prepareStatement( "insert into factura_entries ( id_factura, id_ingredient, um, cantitate_2, ppuc_nou, ingredient_name, um_name, id_tva ) values ( ?, ?, ?, ?, ?, ?, ?, ?)" );
      connection.prepareStatement( "select * from factura_entries where id_factura = ?" );
      connection.prepareStatement( "delete from factura_entries where id = ?" );
      connection.prepareStatement( "delete from factura_entries" );
      deleteByInvoiceStatement = connection.prepareStatement( "delete from factura_entries where id_factura = ?" );
      // Ordered newest invoice first, so the first row holds the latest purchase price for the
      // ingredient.
      ppucByIngredientStatement = connection.prepareStatement( "select ppuc_nou from factura_entries inner join facturi on factura_entries.id_factura = facturi.id where id_ingredient = ? order by dateadd desc" );
   } // buildPreparedStatements()
}
