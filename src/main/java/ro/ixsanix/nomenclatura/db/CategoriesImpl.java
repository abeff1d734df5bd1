/*
 * Keeps one JDBC connection and prepares every SQL statement for categories, subcategories,
 * products, barcodes, attributes and pictures once, in the constructor. Each public method binds
 * its parameters into one of these shared statement fields, runs it, and maps rows through the
 * static readers readProduct, readSubcategory and readCategory. Calls on one instance share these
 * statement objects, so concurrent calls would overwrite each other's parameters. Many queries use
 * a "? = -1" parameter, so -1 turns that filter off; status 1 means active and deactivation sets
 * 2.
 */
package ro.ixsanix.nomenclatura.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.prinezo.utils.noarch.Validators;

import unnamed.StatementSet;
import unnamed.CategoryRow;
import unnamed.CategoryItem;
import unnamed.CategoryComboItem;

/**
 * Pregateste si ruleaza interogarile pentru familia de obiecte:
 * Categorie, Subcategorie, Produs, etc.
 */
public class CategoriesImpl implements StatementSet {
    /**
     * Every statement below is bound to this connection, so closing it makes them unusable.
     */
    public Connection connection;

    //Subcategorii
    public PreparedStatement subcategoryById; //id -> CategoryComboItem
    public PreparedStatement subcategoryByCod; //cod -> CategoryComboItem
    public PreparedStatement subcategoryByLabelAndCategory;
    private PreparedStatement allActiveSubcategoriesStmt;
    private PreparedStatement filteredSubcategoriesStmt;

    //Categories

    public PreparedStatement categoryById; //id -> CategoryItem
    public PreparedStatement categoryByCod; //cod -> CategoryItem
    public PreparedStatement categoryForSubcategory;
    public PreparedStatement categoryByLabel;
    public PreparedStatement categoriesByStatus;
    private PreparedStatement insertCategoryStmt;
    private PreparedStatement insertSubcategoryStmt;
    public PreparedStatement deactivateSubcategory;
    private PreparedStatement updateSubcategoryStmt;
    public PreparedStatement updateCategory;
    private PreparedStatement updateSubcategoryOrderStmt; //Doar ordinea
    private PreparedStatement updateSubcategoryCodStmt; //Doar codul
    private PreparedStatement updateCategoryCodStmt;//Doar codul
    public PreparedStatement maxProductCod;

    //Produse
    public PreparedStatement productById;
    private PreparedStatement productsByStatusStmt;
    private PreparedStatement productsByCategoryStmt;
    private PreparedStatement productsBySubcategoryStmt;
    private PreparedStatement updateProductStmt;
    public PreparedStatement insertProduct;
    private PreparedStatement productByCodStmt;
    private PreparedStatement productByBarcodeStmt;
    private PreparedStatement productBySyncCodeStmt;
    public PreparedStatement barcodesByProduct;
    public PreparedStatement insertBarcode;
    public PreparedStatement deleteBarcodesByProduct;

    public PreparedStatement allBarcodes;
    public PreparedStatement productWithSellPrice;
    public PreparedStatement updateSubcategoryFull;
    public PreparedStatement updateSubcategoryCurrency; //Doar moneda e relevanta
    public PreparedStatement productSubcategoryId;
    public PreparedStatement deactivateProduct;
    private PreparedStatement productSearchStmt;
    private PreparedStatement cantarProductsStmt;
    public PreparedStatement subcategoryPricePerKg;
    public PreparedStatement productsByBarcodeLike;
    //Product attributes
    private PreparedStatement attributesForProductStmt;
    public PreparedStatement insertProductAttribute;
    public PreparedStatement deleteProductAttributes;
    public PreparedStatement allAttributes;
    public PreparedStatement attributesByLabel;
    //Poze produse
    public PreparedStatement picturesByProduct;
    public PreparedStatement insertProductPicture;
    public PreparedStatement deleteProductPictures;
    public PreparedStatement setProductPrinted;
    public PreparedStatement toggleProductPrinted;
    private PreparedStatement childIdsStmt;
    public PreparedStatement parentCategoryIds;
    public PreparedStatement insertRelatedProduct;
    public PreparedStatement deleteRelatedProduct;
    public PreparedStatement updateProductCantarOrder;
    public PreparedStatement productCantarOrder;

    /**
     * Prepares all statements immediately; any failure, such as a missing table, surfaces here as
     * SQLException.
     */
    public CategoriesImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        productCantarOrder = this.connection.prepareStatement("select cantar_order from products where id = ?");
        updateProductCantarOrder = this.connection.prepareStatement("update products set cantar_order = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        // Selects whole rows, but getChildProductIds reads only id_child.
        childIdsStmt = this.connection.prepareStatement("select * from produse_related where id_parent = ?");
        insertRelatedProduct = this.connection.prepareStatement("insert into produse_related (id_parent, id_child) values (?,?)");
        deleteRelatedProduct = this.connection.prepareStatement("delete from produse_related where id_parent = ? and id_child = ?");
        //Ierarhie subcategorii
        parentCategoryIds = this.connection.prepareStatement("select distinct id_parent from subcategories_ierarchy where id_child = ?");
        //Poze
        insertProductPicture = this.connection.prepareStatement("insert into product_picture (id_file, id_product) values ( ?,?)");
        deleteProductPictures = this.connection.prepareStatement("delete from product_picture where id_product = ?");
        picturesByProduct = this.connection.prepareStatement("select * from product_picture where id_product = ?");
        //Product attribute
        insertProductAttribute = this.connection.prepareStatement("insert into mapping_product_attribute (id_product,id_attribute, value) values (?,?, ?)");
        deleteProductAttributes = this.connection.prepareStatement("delete from mapping_product_attribute where id_product = ?");
        allAttributes = this.connection.prepareStatement("select product_attribute.label as label, product_attribute.export_field as export_key, product_attribute.id as id_attribute from product_attribute");
        attributesByLabel = this.connection.prepareStatement("select product_attribute.label as label, product_attribute.export_field as export_key, product_attribute.id as id_attribute from product_attribute where label = ?");
        attributesForProductStmt = this.connection.prepareStatement("select coalesce(mapping_product_attribute.value, '') as value, product_attribute.label as label, product_attribute.export_field as export_key, product_attribute.id as id_attribute from product_attribute inner join mapping_product_attribute on product_attribute.id = mapping_product_attribute.id_attribute where id_product = ?");
        //Get price per kg
        subcategoryPricePerKg = this.connection.prepareStatement("select pret_kg from subcategories where id in ( select id_subcategory from products where id = ? )");
        //Stergeri
        this.connection.prepareStatement("delete from products");
        //Max cod -> products
        maxProductCod = this.connection.prepareStatement("select max(cod) from products");
        //Subcategorii
        String subCats = "select * from subcategories";
        allActiveSubcategoriesStmt = this.connection.prepareStatement(subCats + " where status = 1");
        subcategoryById = this.connection.prepareStatement(subCats + " where id = ?");
        subcategoryByCod = this.connection.prepareStatement(subCats + " where cod = ?");

        // Bind the category label to both the second and third parameters; passing the literal
        // '__null__' instead turns the category filter off and matches the subcategory label in
        // any category.
        subcategoryByLabelAndCategory = this.connection.prepareStatement(
                "select subcategories.* from subcategories"
                        + " inner join categories on subcategories.id_category = categories.id"
                        + " where subcategories.label = ? and ( categories.label = ? or ? = '__null__')");
        //Subcategorii dupa conditiile de search si status
        String filteredSubcategoriesQuery =
                subCats + " where (id_category = ?"
                        + " OR ? = -1) and (status = ?" + " or ? = -1)";
        filteredSubcategoriesStmt = this.connection.prepareStatement(filteredSubcategoriesQuery);

        //Insert in subcategory
        String insertSubcatSql = "insert into subcategories ( id_category, label, color, status, cod_departament, id_tva, pret_kg, comision ) values ( ? , ?, ?, 1 , ?, ?, ?, ? )";
        insertSubcategoryStmt = this.connection.prepareStatement(insertSubcatSql);
        updateSubcategoryOrderStmt = this.connection.prepareStatement("update subcategories set nr_ordine = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        updateSubcategoryCodStmt = this.connection.prepareStatement("update subcategories set cod = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        updateCategoryCodStmt = this.connection.prepareStatement("update categories set cod = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        //Deactivate subcategory
        String deactivateSubcategoryPlain = "update subcategories set status = 2, last_updated = CURRENT_TIMESTAMP  where id = ?";
        deactivateSubcategory = this.connection.prepareStatement(deactivateSubcategoryPlain);

        // Nine parameters; id_valuta is left untouched, unlike updateSubcategoryFull.
        updateSubcategoryStmt = this.connection.prepareStatement(
                "update subcategories set label=?, nr_ordine = ?, id_category = ?, color = ?, cod_departament = ?, id_tva = ?, pret_kg = ?, comision = ? , last_updated = CURRENT_TIMESTAMP where id= ? ");
        //Categories ===
        String categories = "select * from categories";
        categoryById = this.connection.prepareStatement(categories + " where id = ?");
        categoryByCod = this.connection.prepareStatement(categories + " where cod = ?");
        // Lists columns explicitly so the result still carries every column readCategory reads,
        // despite the join.
        categoryForSubcategory = this.connection.prepareStatement("select categories.id as id, categories.label as label, categories.cod as cod, categories.analitic as analitic, categories.analitic_tva as analitic_tva, categories.last_updated, categories.status from categories inner join subcategories" +
                " on categories.id = subcategories.id_category where subcategories.id = ?");
        categoryByLabel = this.connection.prepareStatement(categories + " where label = ?");
        // Bind the status twice; -1 returns categories of any status.
        categoriesByStatus = this.connection.prepareStatement(categories + " where status = ? or ? = -1");
        insertCategoryStmt = this.connection.prepareStatement(
                "insert into categories (label, analitic, analitic_tva, status) values ( ?, ?, ?, 1 )");
        updateCategory = this.connection.prepareStatement(
                "update categories set label = ?, analitic = ?, analitic_tva = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        //Delete Subcat + Categ
        this.connection.prepareStatement("delete from subcategories");
        this.connection.prepareStatement("delete from categories");
        //Produse
        String prods = "select * from products";
        productById = this.connection.prepareStatement(prods + " where id = ?");
        // The lookups by cod, barcode and sync code below match only active products (status 1).
        productByCodStmt = this.connection.prepareStatement(prods + " where products.cod = ? and products.status = 1");
        productByBarcodeStmt = this.connection.prepareStatement(
                "select products.* from products inner join products_barcodes on products.id = products_barcodes.id_product"
                        + " where products_barcodes.barcode = ? and products.status = 1");
        productBySyncCodeStmt = this.connection.prepareStatement(
                prods + " where cod_sync = ? and products.status = 1"
        );
        // The parameter is used as a LIKE pattern, so the caller supplies any wildcards.
        productsByBarcodeLike = this.connection.prepareStatement(prods +
                " where cod_bare like ? and products.status = 1");
        // Lowercases the label so that, with a lowercased pattern from searchProductsByName,
        // matching ignores case.
        productSearchStmt = this.connection.prepareStatement(prods +
                " where lower(products.label) like ?"
                + " and ((products.status = ?) OR ( ? = -1))");
        productsByStatusStmt = this.connection.prepareStatement(prods +
                " where products.status = ? or ? = -1");
        // uz_intern is bound twice so -1 turns that filter off; only active products come back,
        // ordered by label.
        productsBySubcategoryStmt = this.connection.prepareStatement(prods +
                " where id_subcategory = ? and (uz_intern = ?" +
                " or ? = -1) and status = 1" + " order by label");
        // Eleven parameters in the column order shown; no method in this class binds it, so
        // callers fill it themselves.
        insertProduct = this.connection.prepareStatement("insert into products  (label, short_label, sectie_label, liber1, liber2, id_subcategory, cod, status, uz_intern, export_cantar, cod_sync )  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
        deactivateProduct = this.connection.prepareStatement("update products set status = 2, last_updated = CURRENT_TIMESTAMP where id = ?");
        insertBarcode = this.connection.prepareStatement(
                "insert into products_barcodes ( id_product, barcode ) values ( ?, ? ) ");
        this.connection.prepareStatement(
                "delete from products_barcodes where id_product = ? and barcode = ?");
        deleteBarcodesByProduct = this.connection.prepareStatement(
                "delete from products_barcodes where id_product = ?");
        barcodesByProduct = this.connection.prepareStatement("select * from products_barcodes" + " where " +
                "id_product = ?");
        updateProductStmt = this.connection.prepareStatement(
                "update products set label = ?, short_label = ?, sectie_label = ?, liber1 = ?, liber2 = ?, id_subcategory = ?, cod = ?, uz_intern = ?, export_cantar = ?, last_updated = CURRENT_TIMESTAMP where id = ?");
        // Returns only active products that are not for internal use (uz_intern = 0) within the
        // given category, ordered by label.
        productsByCategoryStmt = this.connection.prepareStatement(
                prods +
                        " inner join subcategories on products.id_subcategory = subcategories.id" +
                        " where id_category = ? and uz_intern = 0 and products.status = 1 order by products.label");

        // The left join keeps products that have no ZileExpirare attribute, and coalesce then
        // gives '-1'; a null cantar_order becomes -1 under the alias cantarorder_. Only active
        // products with export_cantar = 1 are returned.
        cantarProductsStmt = this.connection.prepareStatement(
                "select *, coalesce(cantar_order, -1) as cantarorder_ , coalesce(mpa.value, '-1') as zile_expirare from products left outer join mapping_product_attribute mpa on (products.id = mpa.id_product and id_attribute = ( select id from product_attribute where label = 'ZileExpirare' )) where status = 1 and export_cantar = 1"
        );
        // Bind the same id to both id slots; -1 applies the flag to every product.
        setProductPrinted = this.connection.prepareStatement(
                "update products set to_print = ? where ( id = ? or ? = -1 )");
        // Flips 1 to 0, and any other value, including 0 or null, to 1.
        toggleProductPrinted = this.connection.prepareStatement(
                "update products set to_print = ( case when to_print = 1 then 0 else 1 end ) where ( id = ? or ? = -1 )");
        allBarcodes = this.connection.prepareStatement(
                "select * from products_barcodes");
        // Inner joins through produse_finite and stocks, so a product with no stock row is absent,
        // and one with several stock rows appears once per row.
        productWithSellPrice = this.connection.prepareStatement(
                "select products.*, stocks.sell_price from products " +
                        " inner join produse_finite on produse_finite.id_product = products.id" +
                        " inner join stocks on stocks.id = produse_finite.id_stock " +
                        "  where products.label = ?" +
                        " and ((products.status = ?) OR ( ? = -1))");
        // Ten parameters; like updateSubcategoryStmt but also writes id_valuta, so the id moves to
        // position 10.
        updateSubcategoryFull = this.connection.prepareStatement("update subcategories set label=?, nr_ordine = ?, id_category = ?, color = ?, cod_departament = ?, id_tva = ?, pret_kg = ?, comision = ?, id_valuta = ? , last_updated = CURRENT_TIMESTAMP where id = ? ");
        String updateSubcatValuta = "update subcategories set id_valuta = ? , "
                + "last_updated = CURRENT_TIMESTAMP" + " where id = ?";

        updateSubcategoryCurrency = this.connection.prepareStatement(updateSubcatValuta);
        String simplestProductId = "select id_subcategory from products where id = ?";
        productSubcategoryId = this.connection.prepareStatement(simplestProductId);
    }

    /**
     * Returns child ids in result order; an unknown or childless root gives an empty vector.
     */
    public final Vector<Integer> getChildProductIds(int rootId) throws SQLException {
        Vector<Integer> vec = new Vector<Integer>();
        this.childIdsStmt.setInt(1, rootId);
        ResultSet rs = this.childIdsStmt.executeQuery();
        while (rs.next()) {
            vec.add(rs.getInt("id_child"));
        }
        rs.close();
        return vec;
    }

    /**
     * Maps a row from allAttributes or attributesByLabel, which have no value column, so value is
     * always set to the empty string.
     */
    public static CategoryRow readAttributeMapping(ResultSet rs) throws SQLException {
        CategoryRow ar = new CategoryRow();
        rs.getString("export_key");
        ar.attributeId = rs.getInt("id_attribute");
        ar.description = rs.getString("label");
        ar.value = "";
        return ar;
    }

    /**
     * The inner join returns only attributes mapped to this product, and coalesce guarantees value
     * is never null. The raw Vector holds CategoryRow objects.
     */
    public final Vector getProductAttributes(int productId) throws SQLException {
        Vector v = new Vector();
        this.attributesForProductStmt.setInt(1, productId);
        ResultSet rs = this.attributesForProductStmt.executeQuery();
        while (rs.next()) {
            CategoryRow ar = new CategoryRow();
            rs.getString("export_key");
            ar.attributeId = rs.getInt("id_attribute");
            ar.description = rs.getString("label");
            ar.value = rs.getString("value");
            v.add(ar);
        }
        rs.close();
        return v;
    }

    /**
     * The category is always inserted with status 1; its cod is not set here, so use
     * updateCategoryCod afterwards if one is needed.
     */
    public final void insertCategory(String label, String analitic, String analiticTva) throws SQLException {
        this.insertCategoryStmt.setString(1, label);
        this.insertCategoryStmt.setString(2, analitic);
        this.insertCategoryStmt.setString(3, analiticTva);
        this.insertCategoryStmt.executeUpdate();
    }

    /**
     * The new cod is bound first and the id second, matching the SQL placeholders.
     */
    public final void updateCategoryCod(int catId, int newCod) throws SQLException {
        this.updateCategoryCodStmt.setInt(1, newCod);
        this.updateCategoryCodStmt.setInt(2, catId);
        this.updateCategoryCodStmt.execute();
    }

    /**
     * Needs the id, label, cod, analitic, analitic_tva, last_updated and status columns; the
     * status column goes into rank.
     */
    public static CategoryItem readCategory(ResultSet rs) throws SQLException {
        CategoryItem item = new CategoryItem(rs.getInt("id"),
                rs.getString("label"), rs.getInt("cod"),
                rs.getString("analitic"), rs.getString("analitic_tva"));
        item.date = rs.getTimestamp("last_updated");
        item.rank = rs.getInt("status");
        return item;
    }

    /**
     * Binds each argument twice so -1 disables that filter. Returns a raw Vector of
     * CategoryComboItem.
     */
    public final Vector getSubcategoriesByCategory(int targetCategory, int status) throws SQLException {
        Vector vec = new Vector();
        this.filteredSubcategoriesStmt.setInt(1, targetCategory);
        this.filteredSubcategoriesStmt.setInt(2, targetCategory);
        this.filteredSubcategoriesStmt.setInt(3, status);
        this.filteredSubcategoriesStmt.setInt(4, status);
        ResultSet rs = this.filteredSubcategoriesStmt.executeQuery();
        while (rs.next()) {
            vec.add(readSubcategory(rs));
        }
        rs.close();
        return vec;
    }

    /**
     * Reads id_valuta, so the row must come from a select * over subcategories, not from a
     * narrower column list. pret_kg counts as true only when it equals exactly 1; any other number
     * reads as false.
     */
    public static CategoryComboItem readSubcategory(ResultSet rs) throws SQLException {
        int id = rs.getInt("id");
        int idCat = rs.getInt("id_category");
        int color = rs.getInt("color");
        String label = rs.getString("label");
        int tva = rs.getInt("id_tva");
        int pricePerKg = rs.getInt("pret_kg");
        int valuta = rs.getInt("id_valuta");
        CategoryComboItem item = new CategoryComboItem(id, new Integer(idCat),
                label, rs.getInt("nr_ordine"),

                rs.getInt("cod"), rs.getString("cod_departament"),
                tva, pricePerKg == 1, rs.getDouble("comision"), valuta
        );
        item.lastUpdated = rs.getTimestamp("last_updated");

        item.color = color;
        item.status = rs.getInt("status");
        return item;
    }

    /**
     * Uses allActiveSubcategoriesStmt, so only subcategories with status 1 are returned.
     */
    public final Vector getAllSubcategories() throws SQLException {
        Vector vec = new Vector();
        ResultSet rs = this.allActiveSubcategoriesStmt.executeQuery();
        while (rs.next()) {
            vec.add(readSubcategory(rs));
        }
        rs.close();
        return vec;
    }

    /**
     * Binds seven parameters in the column order of the insert; nr_ordine, cod and id_valuta stay
     * unset.
     */
    public final void insertSubcategory(CategoryComboItem neo) throws SQLException {
        this.insertSubcategoryStmt.setInt(1, neo.categoryId);
        this.insertSubcategoryStmt.setString(2, neo.name);
        this.insertSubcategoryStmt.setInt(3, neo.color);
        this.insertSubcategoryStmt.setString(4, neo.departmentCode);
        this.insertSubcategoryStmt.setInt(5, neo.tvaId);
        // Stored as 1 or 0; readSubcategory reverses this by testing == 1.
        this.insertSubcategoryStmt.setInt(6, neo.pricePerKg ? 1 : 0);
        this.insertSubcategoryStmt.setDouble(7, neo.commission);
        this.insertSubcategoryStmt.execute();
    }

    public final void updateSubcategoryOrder(int id, int newOrder) throws SQLException {
        this.updateSubcategoryOrderStmt.setInt(1, newOrder);
        this.updateSubcategoryOrderStmt.setInt(2, id);
        this.updateSubcategoryOrderStmt.execute();
    }

    public final void updateSubcategoryCod(int id, int newCod) throws SQLException {
        this.updateSubcategoryCodStmt.setInt(1, newCod);
        this.updateSubcategoryCodStmt.setInt(2, id);
        this.updateSubcategoryCodStmt.execute();
    }

    /**
     * Leaves id_valuta unchanged; use updateSubcategoryFull or updateSubcategoryCurrency for the
     * currency.
     */
    public final void updateSubcategory(CategoryComboItem item) throws SQLException {
        this.updateSubcategoryStmt.setString(1, item.name);
        this.updateSubcategoryStmt.setInt(2, item.order);
        this.updateSubcategoryStmt.setInt(3, item.categoryId);
        this.updateSubcategoryStmt.setInt(4, item.color);
        this.updateSubcategoryStmt.setString(5, item.departmentCode);
        this.updateSubcategoryStmt.setInt(6, item.tvaId);
        this.updateSubcategoryStmt.setInt(7, item.pricePerKg ? 1 : 0);
        this.updateSubcategoryStmt.setDouble(8, item.commission);
        this.updateSubcategoryStmt.setInt(9, item.id);
        this.updateSubcategoryStmt.execute();

    }

    /**
     * Builds a Product from a products row; cantar_order and the expiry days are not read here, so
     * getCantarProducts sets them afterwards. A null label makes setName throw
     * NullPointerException.
     */
    public static Product readProduct(ResultSet rs) throws SQLException {
        Product p = new Product();
        int catId = rs.getInt("id_subcategory");
        int cod = rs.getInt("cod");
        int id = rs.getInt("id");
        p.setCodSync(rs.getString("cod_sync"));
        p.setIdCategorie(catId);
        p.setCod(cod);
        p.setId(id);
        // Only an exact 1 counts as true, so 0, null (read as 0) or any other number gives false.
        p.setUzIntern(rs.getInt("uz_intern") == 1);
        p.setExportCantar(rs.getInt("export_cantar") == 1);
        p.setName(rs.getString("label"));
        p.setNumeCasa(rs.getString("short_label"));
        p.setNumeSectie(rs.getString("sectie_label"));
        p.setLiber1(rs.getString("liber1"));
        p.setLiber2(rs.getString("liber2"));
        p.setStatus(rs.getInt("status"));
        p.setLastUpdated(rs.getTimestamp("last_updated"));
        return p;
    }

    /**
     * status -1 returns every status. uzIntern -1 keeps all rows, while any other value drops
     * internal-use products in Java after the query. Example: (0, 1) returns active products not
     * for internal use.
     */
    public final Vector<Product> getVisibleProductsByStatus(int uzIntern, int status) throws SQLException {
        Vector<Product> vec = new Vector<Product>();
        this.productsByStatusStmt.setInt(1, status);
        this.productsByStatusStmt.setInt(2, status);
        ResultSet rs = this.productsByStatusStmt.executeQuery();
        while (rs.next()) {
            Product prod = readProduct(rs);
            if (uzIntern == -1) {
                vec.add(prod);
            } else {
                if (!prod.isUzIntern()) {
                    vec.add(prod);
                }
            }
        }
        rs.close();
        return vec;
    }

    /**
     * Declares no checked exception, but a database error still reaches the caller as the original
     * SQLException, rethrown through sneakyThrow.
     */
    public final Vector<Product> getCantarProducts() {
        Vector<Product> vec = new Vector<Product>();
        ResultSet rs;
        try {
            rs = this.cantarProductsStmt.executeQuery();
            while (rs.next()) {
                Product prod = readProduct(rs);
                prod.setCantarOrder(rs.getInt("cantarorder_"));
                // zile_expirare arrives as text. Example: "30" parses to 30, while the coalesced
                // "-1", or any text the validator rejects, ends as -1.
                int zileExpirare = -1;
                String zi = rs.getString("zile_expirare");
                if (Validators.correctInteger(zi)) {
                    zileExpirare = Integer.parseInt(zi);
                }
                prod.setZileExpirare(zileExpirare);
                vec.add(prod);
            }
            rs.close();

        } catch (SQLException sqle) {
            throw sneakyThrow(sqle);
        }
        return vec;
    }

    /**
     * Returns the first active product with this cod, or null if there is none. With no order by,
     * which row comes first when several match is up to the database.
     */
    public final Product findProductByCod(int cod) {
        try {
            Product found = null;
            this.productByCodStmt.setInt(1, cod);
            ResultSet rs = this.productByCodStmt.executeQuery();
            if (rs.next()) {
                found = readProduct(rs);
            }
            rs.close();
            return found;
        } catch (SQLException sqle) {
            throw sneakyThrow(sqle);
        }

    }

    /**
     * Returns the first active product linked to this barcode through products_barcodes, or null;
     * SQLException is rethrown unchecked.
     */
    public final Product findProductByBarcode(String barcodeParam) {
        try {
            Product found = null;
            this.productByBarcodeStmt.setString(1, barcodeParam);
            ResultSet rs = this.productByBarcodeStmt.executeQuery();
            if (rs.next()) {
                found = readProduct(rs);
            }
            rs.close();
            return found;
        } catch (SQLException sqle) {
            throw sneakyThrow(sqle);
        }
    }

    /**
     * @param codSync codul de sincronizare al produsului
     * @return Produsul cautat, daca s-a gasit, altfel null
     * @throws SQLException la o eroare de baza de date
     */
    public final Product findProductBySyncCode(String codSync) throws SQLException {
        Product found = null;
        this.productBySyncCodeStmt.setString(1, codSync);
        ResultSet rs = this.productBySyncCodeStmt.executeQuery();
        if (rs.next()) {
            found = readProduct(rs);
        }
        rs.close();
        return found;
    }


    /**
     * parts becomes the whole LIKE pattern after lowercasing, so the caller adds wildcards:
     * "%Lapte%" matches any label containing "lapte". status -1 returns any status.
     */
    public final Vector<Product> searchProductsByName(String parts, int status) throws SQLException {
        Vector<Product> result = new Vector<Product>();
        this.productSearchStmt.setString(1, parts.toLowerCase());
        this.productSearchStmt.setInt(2, status);
        this.productSearchStmt.setInt(3, status);
        ResultSet rs = this.productSearchStmt.executeQuery();
        while (rs.next()) {
            result.add(readProduct(rs));
        }
        rs.close();
        return result;
    }

    /**
     * Binding 0 to both uz_intern slots keeps only products not for internal use; -1 in both would
     * include internal ones as well.
     */
    public final Vector<Product> getProductsBySubcategory(int id) throws SQLException {
        Vector<Product> result = new Vector<Product>();
        this.productsBySubcategoryStmt.setInt(1, id);
        int ignoreInternParam = 0;
        this.productsBySubcategoryStmt.setInt(2, ignoreInternParam);
        this.productsBySubcategoryStmt.setInt(3, ignoreInternParam);

        ResultSet rs = this.productsBySubcategoryStmt.executeQuery();
        while (rs.next()) {
            result.add(readProduct(rs));
        }
        rs.close();
        return result;
    }

    /**
     * Returns a raw Vector of Product, built from products joined to subcategories.
     */
    public final Vector getProductsByCategory(int idCategory) throws SQLException {
        Vector vec = new Vector();
        this.productsByCategoryStmt.setInt(1, idCategory);
        ResultSet rs = this.productsByCategoryStmt.executeQuery();
        while (rs.next()) {
            vec.add(readProduct(rs));
        }
        rs.close();
        return vec;
    }

    /**
     * Writes nine columns keyed by id; status and cod_sync are not changed here, and the database
     * sets last_updated.
     */
    public final void updateProduct(Product product) throws SQLException {
        this.updateProductStmt.setString(1, product.getName());
        this.updateProductStmt.setString(2, product.getNumeCasa());
        this.updateProductStmt.setString(3, product.getNumeSectie());
        this.updateProductStmt.setString(4, product.getLiber1());
        this.updateProductStmt.setString(5, product.getLiber2());
        this.updateProductStmt.setInt(6, product.getIdCategorie());
        this.updateProductStmt.setInt(7, product.getCod());
        this.updateProductStmt.setInt(8, product.isUzIntern() ? 1 : 0);
        this.updateProductStmt.setInt(9, product.isExportCantar() ? 1 : 0);
        this.updateProductStmt.setInt(10, product.getId());
        this.updateProductStmt.execute();
    }

    // arunca exceptia verificata mai departe, fara a o impacheta
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
