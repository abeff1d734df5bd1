/*
 * Wraps the SQL for product recipes. A produse_reteta row gives a product its sell price,
 * preparation mode, production flag and item type, and recipes lines under that row list stock
 * items or sub-products with quantities. The constructor prepares every statement once on the
 * supplied connection. Each method binds its parameters, runs its statement and maps the rows into
 * Vectors, Recipe objects or a PriceInfo. Statements are held in fields and reused across calls,
 * so each call rebinds every parameter before executing, and the public ones are left for callers
 * to bind and run themselves.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import lombok.SneakyThrows;

import ro.prinezo.utils.noarch.Logger;

import unnamed.PriceInfo;
import unnamed.Recipe;
import unnamed.StatementSet;
import unnamed.MathUtils;

public class RestProductsImpl implements StatementSet {
    private Connection connection;
    private PreparedStatement insertRecipeStatement;
    private PreparedStatement selectProductsByStockStatement;
    private PreparedStatement selectRecipesByParentStatement;
    private PreparedStatement deleteRecipeStatement;
    private PreparedStatement insertProductRecipeStatement;
    private PreparedStatement selectRecipePriceStatement;
    public PreparedStatement updateRecipePriceStatement;
    public PreparedStatement loadRecipeStatement;
    public PreparedStatement selectRecipeProductsStatement;
    private PreparedStatement selectRecipeIdByProductStatement;
    public PreparedStatement selectProductIdByRecipeStatement;
    public PreparedStatement selectProductionByProductStatement;
    public PreparedStatement selectItemTypeByProductStatement;
    public PreparedStatement updateProductionStatement;
    public PreparedStatement selectPreparationModeStatement;
    public PreparedStatement updatePreparationModeStatement;
    public PreparedStatement selectFinishedProductStockStatement;
    public PreparedStatement deleteProductRecipeStatement;
    public PreparedStatement updateItemTypeStatement;

    /**
     * Preparing statements here sets every field before any method can run; the connection is kept
     * for the object's lifetime and nothing in this class closes it.
     */
    public RestProductsImpl(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        deleteProductRecipeStatement = connection.prepareStatement("delete from produse_reteta where id = ?");
        connection.prepareStatement("delete from productie");
        connection.prepareStatement("delete from recipes");
        connection.prepareStatement("select id_product from produse_reteta");
        connection.prepareStatement("delete from produse_reteta");
        connection.prepareStatement("delete from products where id = ?");
        connection.prepareStatement("update tip_cont_client set produs_fictiv = ? where produs_fictiv =? ");
        //insert

        insertProductRecipeStatement = connection.prepareStatement("insert into produse_reteta( id_product, sell_price, status, mod_preparare, productie, id_tip_articol) values (?, ?, 1, ?, ?, ? )");
        // A recipes line points to its produse_reteta parent and to a stock item or a product;
        // getRecipesByParent reads the two back and prefers the stock when both are positive.
        insertRecipeStatement = connection.prepareStatement("insert into recipes ( id_parent, id_stock, id_product, quantity ) values ( ?, ?, ?, ? ) ");

        //delete

        deleteRecipeStatement = connection.prepareStatement("delete from recipes where id = ?");

        //select
        selectRecipesByParentStatement = connection.prepareStatement("select * from recipes where id_parent = ?");
        // Returns labels of products with status 1 whose recipe has at least one line on the given
        // stock; there is no DISTINCT, so a product whose recipe uses that stock on two lines is
        // listed twice.
        selectProductsByStockStatement = connection.prepareStatement("select products.label as produs from products " +
                "inner join produse_reteta on products.id = produse_reteta.id_product " +
                "inner join recipes on recipes.id_parent = produse_reteta.id where recipes.id_stock = ? and products.status = 1");

        selectRecipePriceStatement = connection.prepareStatement("select sell_price,last_updated from produse_reteta where id = ?");
        // Every update on produse_reteta also stamps last_updated, and getRecipePrice returns that
        // timestamp alongside the price.
        updateRecipePriceStatement = connection.prepareStatement("update produse_reteta set sell_price = ?, last_updated = CURRENT_TIMESTAMP where id = ?");

        //Incarcare reteta

        loadRecipeStatement = connection.prepareStatement("select stocks.label as stock_label, products.label as produs_label, coalesce(messages.label, 'Buc') as um_label, recipes.id_product as id_product, recipes.id_stock as id_stock, recipes.id_parent as id_parent, recipes.quantity as quantity, recipes.id as id from recipes " +
                " left outer join products on recipes.id_product = products.id left outer join produse_finite on products.id = produse_finite.id_product " +
                "left outer join produse_reteta on products.id = produse_reteta.id_product left outer join stocks on (recipes.id_stock = stocks.id OR produse_finite.id_stock = stocks.id) " +
                "left outer join units on stocks.id_unit = units.id left outer join keys on units.id_key = keys.id left outer join messages on keys.id = messages.id_key " +
                "where recipes.id_parent = ? and (messages.id_lang = ? OR messages.id_lang IS NULL)");
        // Takes six parameters as three pairs: category, subcategory and product id, each bound
        // twice. Passing -1 in a pair turns that filter off, so binding -1,-1, 5,5, -1,-1 lists
        // every active product of subcategory 5, sorted by subcategory label and then product
        // label.
        selectRecipeProductsStatement = connection.prepareStatement("select products.label as produs, subcategories.label as subcategory, produse_reteta.sell_price as pret, produse_reteta.id as id_reteta, products.id as id_produs, products.cod as cod, products.cod_bare as cod_bare, products.uz_intern as uz_intern from produse_reteta " +
                "inner join products on produse_reteta.id_product = products.id " +
                "inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join categories on subcategories.id_category = categories.id " +
                "where ( categories.id = ? or ? = -1 ) and ( subcategories.id = ? or ? = -1 ) and ( products.id = ? or ? = -1 )" +
                " and products.status = 1 order by subcategory, products.label");
        // If a product has several produse_reteta rows, findRecipeIdByProduct reads only the first
        // row returned.
        selectRecipeIdByProductStatement = connection.prepareStatement("select produse_reteta.id from products " +
                "inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
        selectProductIdByRecipeStatement = connection.prepareStatement("select id_product from produse_reteta where id = ?");

        selectProductionByProductStatement = connection.prepareStatement("select produse_reteta.productie from products " +
                "inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");

        // This lookup filters produse_reteta directly by id_product, while the update statements
        // below key on the produse_reteta id itself.
        selectItemTypeByProductStatement = connection.prepareStatement("select produse_reteta.id_tip_articol from produse_reteta where id_product = ?");

        updateItemTypeStatement = connection.prepareStatement("update produse_reteta set id_tip_articol = ?, last_updated = CURRENT_TIMESTAMP where id = ?");
        updateProductionStatement = connection.prepareStatement("update produse_reteta set productie = ?, last_updated = CURRENT_TIMESTAMP where id = ?");

        selectPreparationModeStatement = connection.prepareStatement("select mod_preparare from produse_reteta where id = ?");
        updatePreparationModeStatement = connection.prepareStatement("update produse_reteta set mod_preparare = ?, last_updated = CURRENT_TIMESTAMP where id = ?");

        // Gives the stock of a finished product from produse_finite, looked up by product id.
        selectFinishedProductStockStatement = connection.prepareStatement("select id_stock from produse_finite where id_product = ?");
    }

    /**
     * Furnizeaza id-ul retetei pentru produsul dat
     *
     * @param id_produs
     * @return
     */
    @SneakyThrows
    public final int findRecipeIdByProduct(int id_produs) {
        // -1 is returned when the product has no recipe row; @SneakyThrows lets a SQLException
        // escape without a throws clause.
        int id_reteta = -1;
        selectRecipeIdByProductStatement.setInt(1, id_produs);
        ResultSet rs;
        if ((rs = selectRecipeIdByProductStatement.executeQuery()).next()) {
            id_reteta = rs.getInt(1);
        }
        rs.close();
        return id_reteta;
    }

    /**
     * Returneaza un vector care contine produsele continute in stoc
     *
     * @param id_stoc
     * @return
     * @throws java.sql.SQLException
     */
    public final Vector getProductNamesByStock(int id_stoc) throws SQLException {
        // Comes back empty when no active product uses the stock.
        Vector v = new Vector();
        selectProductsByStockStatement.setInt(1, id_stoc);
        ResultSet rs = selectProductsByStockStatement.executeQuery();
        while (rs.next()) {
            String produs = rs.getString("produs");
            v.add(produs);
        }
        rs.close();
        return v;
    }

    /**
     * Insereaza o noua reteta
     *
     * @param id_product
     * @param sell_price
     * @throws java.sql.SQLException
     */
    public final void insertProductRecipe(int id_product, double sell_price, String modPreparare, boolean productie, int id_tipArticol) throws SQLException {
        insertProductRecipeStatement.setInt(1, id_product);
        insertProductRecipeStatement.setDouble(2, sell_price);
        insertProductRecipeStatement.setString(3, modPreparare);
        // The boolean is stored as integer 1 for true and 0 for false.
        insertProductRecipeStatement.setInt(4, productie ? 1 : 0);
        insertProductRecipeStatement.setInt(5, id_tipArticol);
        insertProductRecipeStatement.execute();
    }

    /**
     * Insereaza o noua reteta
     *
     * @param id_parent
     * @param id_stocT
     * @param id_product
     * @param quantity
     * @throws java.sql.SQLException
     */
    public final void insertRecipe(int id_parent, int id_stocT, int id_product, double quantity) throws SQLException {
        // Parameters follow the column order of the insert: parent recipe, stock, product,
        // quantity. getRecipesByParent only uses a stock or product id that is greater than 0.
        insertRecipeStatement.setInt(1, id_parent);
        insertRecipeStatement.setInt(2, id_stocT);
        insertRecipeStatement.setInt(3, id_product);
        insertRecipeStatement.setDouble(4, quantity);
        insertRecipeStatement.execute();
    }

    /**
     * Returneaza elementele retetei cu parintele dat
     *
     * @param id_parent
     * @return
     * @throws java.sql.SQLException
     */
    public final Vector getRecipesByParent(int id_parent) throws SQLException {
        Vector v = new Vector();

        selectRecipesByParentStatement.setInt(1, id_parent);
        ResultSet rs = selectRecipesByParentStatement.executeQuery();
        while (rs.next()) {
            int id_stoc = rs.getInt("id_stock");
            int id_produs = rs.getInt("id_product");
            int id_element = rs.getInt("id");
            int id_parinte = rs.getInt("id_parent");
            Recipe rtp = new Recipe();
            // A positive stock id wins over the product id, so a row with id_stock 4 and
            // id_product 9 becomes a Recipe with only stockId 4 set. getInt yields 0 for SQL NULL,
            // which sends a null stock column on to the product branch.
            if (id_stoc > 0) {
                rtp.stockId = id_stoc;
            } else if (id_produs > 0) {
                rtp.productId = id_produs;
            } else {
                // A row with neither id positive is logged as a warning and left out, so the
                // Vector can be shorter than the number of rows.
                Logger.logWarning(this,"PROBLEME1 : id : " + id_element + " stockId : " + id_stoc + " productId : " + id_produs + " idParent : " + id_parinte);
                continue;
            }
            // Quantity and id are set only for rows that passed the check above.
            double quantity = rs.getDouble("quantity");
            rtp.quantity = quantity;
            rtp.id = id_element;
            v.add(rtp);
        }
        rs.close();
        return v;
    }

    /**
     * Sterge o reteta
     *
     * @param i
     * @throws java.sql.SQLException
     */
    public final void deleteRecipe(int i) throws SQLException {
        // Removes a single recipes line by its own id, not every line of a parent.
        deleteRecipeStatement.setInt(1, i);
        deleteRecipeStatement.execute();
    }


    /**
     * Returneaza pretul retetei si data ultimei actualizari
     *
     * @param id_reteta
     * @return
     */
    @SneakyThrows
    public final PriceInfo getRecipePrice(int id_reteta) {
        // These are the values returned when no row matches: price -1 and a null lastUpdated.
        double price = -1;

        selectRecipePriceStatement.setInt(1, id_reteta);


        ResultSet rs = selectRecipePriceStatement.executeQuery();
        Timestamp time = null;
        if (rs.next()) {
            price = rs.getDouble(1);
            time = rs.getTimestamp("last_updated");
        }
        rs.close();
        PriceInfo rsp = new PriceInfo();

        // The fetched price, or -1 when there was no row, goes through MathUtils.round with 6 as
        // its second argument before being returned.
        rsp.price = MathUtils.round(price, 6);
        rsp.lastUpdated = time;
        return rsp;
    }
}
