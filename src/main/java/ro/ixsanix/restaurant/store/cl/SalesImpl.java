/*
 * Groups the SQL for sales lines and servings. It covers inserting, updating and deleting sale
 * rows, and setting the printed, invoiced, VAT rate, client index and parent-sale columns. It also
 * opens and closes servire rows, attaches pictures, and sums sold quantities by product over a
 * date range. The constructor prepares all statements on the given connection; a few methods wrap
 * private statements, and the public fields are left for callers to bind and execute. Each
 * statement is reused between calls, so every parameter must be rebound before each execution.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import unnamed.StatementSet;
import unnamed.SaleSummary;

public class SalesImpl implements StatementSet {
    public PreparedStatement insertSaleStatement;
    public PreparedStatement updateSaleStatement;
    private PreparedStatement deleteSaleStatement;
    public PreparedStatement insertServingStatement;
    public PreparedStatement closeServingStatement;
    public PreparedStatement selectOpenServingsStatement;
    public PreparedStatement deleteNonFiscalSalesStatement;
    private PreparedStatement selectSalesSummaryStatement;
    private PreparedStatement markPrintedStatement;
    public PreparedStatement updateClientIndexStatement;
    public PreparedStatement updateServingStatement;
    public PreparedStatement updateInvoicedStatement;
    public PreparedStatement insertSalePictureStatement;
    public PreparedStatement selectSalePicturesStatement;
    private PreparedStatement updateParentSaleStatement;
    public PreparedStatement updateVatRateStatement;

    public PreparedStatement selectSaleLocationStatement;

    private Connection connection;

    public SalesImpl(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        // Walks from the sale to its order, table and location, so a sale whose order has no
        // matching table yields no row.
        selectSaleLocationStatement = connection.prepareStatement("select locations.id from sales inner join orders on sales.id_order = orders.id inner join tables on orders.id_table = tables.id inner join locations on locations.id = tables.id_locatie where sales.id = ?");
        updateVatRateStatement = connection.prepareStatement("update sales set cota_tva = ? where id = ?");
        updateParentSaleStatement = connection.prepareStatement("update sales set id_parentsale = ? where id = ?");
        connection.prepareStatement("update sales set freeS1 = ? , freeS2 = ?, freeD1 = ?, freeD2 = ? , freeI1 = ? where id = ?");
        updateServingStatement = connection.prepareStatement("update sales set id_servire = ? where id = ?");
        markPrintedStatement = connection.prepareStatement("update sales set printed = 1 where id = ?");
        updateInvoicedStatement = connection.prepareStatement("update sales set facturata = ? where id = ?");

        // Takes twenty placeholders in the listed column order: saledate binds at position 7 and
        // cota_tva last, and a caller must set all twenty.
        insertSaleStatement = connection.prepareStatement("insert into sales (id_order, id_product, quantity_float, ppu, ppu_original, id_promotion, saledate, mod_preparare, id_platou, discount, id_servire, id_user2, client_index, freeS1, freeS2, freeD1, freeD2, freeI1, ignore_promo, cota_tva) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateSaleStatement = connection.prepareStatement("update sales set quantity_float = ?, id_promotion = ?, discount = ?, ppu = ? , ignore_promo = ? where id = ?");
        deleteSaleStatement = connection.prepareStatement("delete from sales where id = ?");

        // New servings start with status 1, which the open-servings query selects;
        // closeServingStatement moves a serving to status 2 and stamps last_updated.
        insertServingStatement = connection.prepareStatement("insert into servire (servire, status ) values ( ? , 1 )");
        closeServingStatement = connection.prepareStatement("update servire set status = 2, last_updated = CURRENT_TIMESTAMP where id = ?");
        // The same value binds both slots: an id returns that serving if it is still open, and -1
        // returns all open servings in id order.
        selectOpenServingsStatement = connection.prepareStatement("select * from servire where status = 1 and (id = ? or ? = -1 ) order by id");
        connection.prepareStatement("select * from servire where servire = ?");

        connection.prepareStatement("delete from sales");


        // Sums quantity_float per product over rows with descarcata = 0 whose saledate lies in the
        // half-open range from the first bound, inclusive, to the second, exclusive. Labels and
        // the category id come from joining products, subcategories and categories, and rows are
        // ordered by category label and then product label.
        selectSalesSummaryStatement = connection.prepareStatement("select sum(quantity_float) as cantitate, sales.id_product, categories.label as categorie, products.label as produs, categories.id as id_sectie from sales " +
                "inner join products on sales.id_product = products.id " +
                "inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join categories on subcategories.id_category = categories.id  where 1 =1 " +
                "and descarcata = 0 and sales.saledate >= ? and sales.saledate < ? group by sales.id_product, categories.label, products.label, categories.id order by categories.label, products.label");


        // Deletes the sale lines of every order whose fiscal column is null or 'false' and whose
        // status is 3 or 4.
        deleteNonFiscalSalesStatement = connection.prepareStatement("delete from sales where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
        updateClientIndexStatement = connection.prepareStatement("update sales set client_index = ? where id = ?");
        insertSalePictureStatement = connection.prepareStatement("insert into sales_pictures (id_sale, picture_name) values (?, ?)");
        selectSalePicturesStatement = connection.prepareStatement("select picture_name from sales_pictures where id_sale = ?");

    }

    /**
     * Face ca o tranzactie sa indice ca imbucata la stampat
     *
     * @param i
     * @throws java.sql.SQLException
     */
    public final void markPrinted(int i) throws SQLException {
        // Sets printed to 1 for one sale; no statement in this class sets it back.
        markPrintedStatement.setInt(1, i);
        markPrintedStatement.execute();
    }

    /**
     * Returneaza cantitatile vandute pe produs in intervalul dat
     *
     * @param date1
     * @param date2
     * @return
     * @throws java.sql.SQLException
     */
    public final Vector getSalesSummary(Timestamp date1, Timestamp date2) throws SQLException {
        final Vector v = new Vector();
        // Because the upper bound is exclusive, passing the same timestamp twice matches nothing
        // and returns an empty Vector.
        selectSalesSummaryStatement.setTimestamp(1, date1);
        selectSalesSummaryStatement.setTimestamp(2, date2);
        ResultSet rs = selectSalesSummaryStatement.executeQuery();
        while (rs.next()) {
            SaleSummary ds = new SaleSummary();
            ds.quantity = rs.getDouble("cantitate");
            ds.productId = rs.getInt("id_product");
            ds.productName = rs.getString("produs");
            ds.categoryName = rs.getString("categorie");
            // The category id is reported as the section id.
            ds.sectionId = rs.getInt("id_sectie");
            v.add(ds);
        }
        return v;
    }

    public final void setSaleParent(int id_tranz, int id_tranz_parent) throws SQLException {
        // The parent id binds first and the child sale id second, matching the SET-then-WHERE
        // order of the SQL.
        updateParentSaleStatement.setInt(1, id_tranz_parent);
        updateParentSaleStatement.setInt(2, id_tranz);
        updateParentSaleStatement.execute();
    }

    /**
     * Sterge o tranzactie
     *
     * @param i
     * @throws java.sql.SQLException
     */
    public final void deleteSale(int i) throws SQLException {
        // Deletes one sales row by its id.
        deleteSaleStatement.setInt(1, i);
        deleteSaleStatement.execute();
    }
}
