/*
 * Prepares two queries over active products (status 1), each joined to its subcategory and VAT
 * row, and turns result rows into FiscalProduct objects. findProducts binds and runs the id query
 * and collects every matching row. barcodeStatement is public so callers can bind and run it
 * themselves. Both statements are built once in the constructor on the given connection and reused
 * for every call on the instance.
 */
package ro.ixsanix.restaurant.modules.nativeonline.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.StatementSet;
import unnamed.TextUtils;
import unnamed.FiscalProduct;

public class NativeOnlineDao implements StatementSet
{
    private Connection con;
    private PreparedStatement productsByIdStatement;
    public PreparedStatement barcodeStatement;

    public NativeOnlineDao(Connection con) throws SQLException
    {
        this.con = con;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException
    {
        String s = "select " +
                "products.id as id_product, " +
                "cod_bare, products.label as product_name, " +
                "subcategories.cod_departament, " +
                "subcategories.id as grupa, " +
                "tva.casa_marcat as cod_tva " +
                "from products " +
                "inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join tva on subcategories.id_tva = tva.id " +
                "where products.status = 1";

        // a product id of -1 selects all active products
        productsByIdStatement = con.prepareStatement(s + " and (products.id = ? or ? = -1)");
        // Binding a barcode string to parameter 1 selects the active products whose cod_bare
        // matches it exactly.
        barcodeStatement = con.prepareStatement(s + " and products.cod_bare = ?");
    }

    public static FiscalProduct toProduct(ResultSet rs) throws SQLException
    {
        // A null product_name throws NullPointerException here. The upper-cased label is then
        // passed to TextUtils.pad with width 18 and a space fill.
        String label = rs.getString("product_name").toUpperCase();
        label = TextUtils.pad(18, label, ' ', false);

        // Only the barcode, label, department, group and VAT code come from the row; "-1", "3000"
        // and 3000 are the same for every product.
        FiscalProduct p = new FiscalProduct(rs.getString("cod_bare"), label, "-1", "3000", rs.getString("cod_departament"), rs.getString("grupa"), rs.getString("cod_tva"), 3000);
        // The product id is not among the constructor arguments, so it is copied in afterwards.
        p.id = rs.getInt("id_product");

        return p;
    }

    public final Vector findProducts(int productID) throws SQLException
    {
        Vector products = new Vector();
        // The same id fills both placeholders. For 7 the test is products.id = 7 or 7 = -1, which
        // matches product 7 only. For -1 the second test is true on every row.
        productsByIdStatement.setInt(1, productID);
        productsByIdStatement.setInt(2, productID);

        // An id with no active product returns an empty Vector rather than null.
        ResultSet rs = productsByIdStatement.executeQuery();

        while (rs.next())
            products.add(toProduct(rs));

        rs.close();

        return products;
    }
}
