package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import ro.ixsanix.nomenclatura.PowerSearchProduct;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * The product catalogue: products, their subcategories, attributes, pictures and related
 * products, read and written through CategoriesImpl on the calling thread's pooled connection.
 * Listeners of event 2 are told when the products change.
 */
public final class ProductCatalog extends AccesBase {

    private static ProductCatalog instance;

    // unitatea de lucru a firului curent
    public final DbTransaction db = new DbTransaction();

    // conexiunea firului curent (commit, rollback, eliberare)
    public final ConnectionPool pool = ConnectionPool.getInstance();

    // produsele active, citite la prima cerere
    private Vector<Product> products;

    private ProductCatalog() {
    }

    /**
     * Created on first use; synchronized so that only one instance is made.
     */
    public static synchronized ProductCatalog getInstance() {
        if (instance == null) {
            instance = new ProductCatalog();
        }
        return instance;
    }

    public void addListener(Listener listener, int eventType) {
        addObjectListener(listener, eventType);
    }

    public void removeListener(Listener listener) {
        removeObjectListener(listener);
    }

    /** The statements of the current thread's connection. */
    public CategoriesImpl getCategories() {
        // The statements belong to the calling thread's connection and must not be handed to
        // another thread.
        return (CategoriesImpl) db.statements(CategoriesImpl.class);
    }

    /** The product with this id (of any status), with its picture, or null. */
    public Product getProduct(int id) {
        // The second argument of db.run is what comes back when the work fails: here null, the
        // same as for an unknown id.
        return db.run(this, null, () -> {
            CategoriesImpl dao = getCategories();
            dao.productById.setInt(1, id);
            Product p = DbTransaction.first(dao.productById, CategoriesImpl::readProduct);
            if (p != null) {
                dao.picturesByProduct.setInt(1, id);
                DbTransaction.first(dao.picturesByProduct, rs -> {
                    // The picture comes from the first picture row only; a product without one
                    // keeps none.
                    p.setPictureFile(pictureFileName(rs.getInt("id_file")));
                    return p;
                });
            }
            return p;
        });
    }

    /** The active product with this code, or null. */
    public Product findProductByCod(int cod) {
        return db.run(this, null, () -> getCategories().findProductByCod(cod));
    }

    /** The active product of this name (case ignored), or null. */
    public Product findProductByName(String name) {
        return db.run(this, null, () -> {
            // When several products match, the first one returned is taken.
            Vector<Product> v = getCategories().searchProductsByName(name, 1);
            return v.isEmpty() ? null : v.get(0);
        });
    }

    /** The code after the highest product code. */
    public int nextProductCode() {
        return db.run(this, 1, () -> {
            // Highest code + 1, e.g. 120 gives 121. With no products, max gives SQL NULL, which
            // getInt reads as 0, so the result is 1. A failed read also gives 1.
            Integer cod = DbTransaction.first(getCategories().maxProductCod, rs -> rs.getInt(1) + 1);
            return cod == null ? 1 : cod;
        });
    }

    /** The subcategory with this id, or null. */
    public CategoryComboItem getCategory(int id) {
        return db.run(this, null, () -> {
            CategoriesImpl dao = getCategories();
            dao.subcategoryById.setInt(1, id);
            return DbTransaction.first(dao.subcategoryById, CategoriesImpl::readSubcategory);
        });
    }

    /**
     * Adds an active subcategory to the section categoryId; listeners of event 1 hear of it.
     * Returns it with its new id, or null when it could not be saved.
     */
    public CategoryComboItem addCategory(int categoryId, String name, int color, String code, int tvaId,
            boolean pricePerKg, double commission) {
        // The id stays -1 until the insert gives the real one.
        CategoryComboItem item = new CategoryComboItem(-1, categoryId, name, 0, 0, code, tvaId, pricePerKg, commission, 0);
        item.color = color;
        boolean saved = db.run(this, false, () -> {
            getCategories().insertSubcategory(item);
            // Read on the same connection right after the insert, before anything else inserts.
            item.id = ConnectionPool.getInstance().getConnection().lastInsertId();
            return true;
        });
        // On failure the listeners are not told.
        if (!saved) {
            return null;
        }
        notifyListeners(1);
        return item;
    }

    /** The section (categories row) that a subcategory belongs to, or null. */
    public CategoryItem getCategoryItemForCategory(Integer subcategoryId) {
        // subcategoryId must not be null.
        CategoryComboItem c = getCategory(subcategoryId.intValue());
        return c == null ? null : findType(Integer.valueOf(c.categoryId));
    }

    /** The section (categories row) with this id, or null. */
    public CategoryItem findType(Integer id) {
        return db.run(this, null, () -> {
            CategoriesImpl dao = getCategories();
            dao.categoryById.setInt(1, id.intValue());
            return DbTransaction.first(dao.categoryById, CategoriesImpl::readCategory);
        });
    }

    /** The active subcategories of a section, or of all sections for -1. */
    public Vector<CategoryComboItem> getSubcategories(int categoryId) {
        // A failure gives an empty vector, never null.
        return db.run(this, new Vector<CategoryComboItem>(), () -> getCategories().getSubcategoriesByCategory(categoryId, 1));
    }

    /** The active products of a subcategory, not those for internal use. */
    public Vector<Product> getProducts(CategoryComboItem subcategory) {
        return db.run(this, new Vector<Product>(), () -> getCategories().getProductsBySubcategory(subcategory.id));
    }

    /** All active products. */
    public synchronized Vector<Product> getProducts() {
        // Read once and kept until reload or addProduct drops it. A failed read is not kept, so
        // the next call tries again.
        if (products == null) {
            boolean read = db.run(this, false, () -> {
                products = getCategories().getVisibleProductsByStatus(-1, 1);
                return true;
            });
            if (!read) {
                return new Vector<Product>();
            }
        }
        // The cached vector itself is returned, so callers also see later removeProduct changes.
        return products;
    }

    /** All active products for the search boxes, their barcodes as keywords. */
    public Vector<PowerSearchProduct> getAllProducts() {
        Vector<PowerSearchProduct> v = new Vector<PowerSearchProduct>();
        // Products come from the cache; barcodes are read fresh, one query per product.
        Vector<Product> all = getProducts();
        return db.run(this, v, () -> {
            CategoriesImpl dao = getCategories();
            for (Product p : all) {
                dao.barcodesByProduct.setInt(1, p.getId());
                v.add(new PowerSearchProduct(p, DbTransaction.rows(dao.barcodesByProduct, rs -> rs.getString("barcode"))));
            }
            // On failure the fallback is this same vector, so it may hold the products handled
            // before the error.
            return v;
        });
    }

    /** Drops a product from the list in memory (after it was deleted). */
    public synchronized void removeProduct(int id) {
        if (products != null) {
            // Walks backwards, so a removal does not skip the element after it; every match is
            // removed.
            for (int i = products.size() - 1; i >= 0; i--) {
                if (products.get(i).getId() == id) {
                    products.remove(i);
                }
            }
        }
    }

    /** The products are read again at the next request. */
    public synchronized void reload() {
        products = null;
    }

    /** Takes the product out of sale (status 2); the caller commits. */
    public void deleteProduct(Product product) throws SQLException {
        // The cached list is left as it is; removeProduct or reload drop it.
        CategoriesImpl dao = getCategories();
        dao.deactivateProduct.setInt(1, product.getId());
        dao.deactivateProduct.execute();
    }

    /** Every attribute (rows of CategoryRow), with the product's value where it has one. */
    public Vector getProductAttributes(int productId) {
        return db.run(this, new Vector(), () -> {
            CategoriesImpl dao = getCategories();
            // Every attribute is listed, also those the product lacks; the product's values are
            // copied onto them by attributeId.
            Vector<CategoryRow> v = DbTransaction.rows(dao.allAttributes, CategoriesImpl::readAttributeMapping);
            for (Object o : dao.getProductAttributes(productId)) {
                CategoryRow set = (CategoryRow) o;
                for (CategoryRow a : v) {
                    if (a.attributeId == set.attributeId) {
                        a.value = set.value;
                    }
                }
            }
            return v;
        });
    }

    // ordinea subcategoriilor in listele tabletelor
    public static final java.util.Comparator<CategoryComboItem> CATEGORY_ORDER = new CategoryComparator();

    /** The subcategories of a section (-1: of all) with this status (-1: any), in the given order. */
    public Vector<CategoryComboItem> listCategories(Integer sectionId, java.util.Comparator<CategoryComboItem> order, int status) {
        Vector<CategoryComboItem> v = new Vector<CategoryComboItem>();
        // A failure leaves v empty; the sort still runs.
        db.run(this, false, () -> v.addAll(getCategories().getSubcategoriesByCategory(sectionId.intValue(), status)));
        v.sort(order);
        return v;
    }

    /** The subcategories of the sections with these ids. */
    public Vector<CategoryComboItem> listCategoriesForSections(Vector<String> sectionIds, java.util.Comparator<CategoryComboItem> order,
            int status) {
        Vector<CategoryComboItem> v = new Vector<CategoryComboItem>();
        for (String id : sectionIds) {
            // Each id must be numeric, or Integer.valueOf throws. The result is sorted once more
            // as a whole, since each section was sorted on its own.
            v.addAll(listCategories(Integer.valueOf(id), order, status));
        }
        v.sort(order);
        return v;
    }

    /** The products of this status (-1: any) and internal use (-1: either), in the caller's transaction. */
    public Vector<Product> listProducts(int status, int uzIntern) throws SQLException {
        // The arguments are passed reversed: uzIntern first, then status.
        return getCategories().getVisibleProductsByStatus(uzIntern, status);
    }

    /** The barcodes of a product. */
    public Vector<ProductBarcode> listBarcodes(int productId) {
        // Runs outside db.run, on the thread's connection; the caller ends the unit of work. On
        // error the list is empty, and lastModified stays null.
        try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                "select barcode from products_barcodes where id_product = ?")) {
            ps.setInt(1, productId);
            return DbTransaction.rows(ps, rs -> new ProductBarcode(rs.getString(1)));
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<ProductBarcode>();
        }
    }

    /**
     * Adds an active product with its barcode and sell price when given; returns its id. Runs in
     * the caller's transaction.
     */
    public int addProduct(String label, String shortLabel, String sectionLabel, String liber1, String liber2, int cod,
            int subcategoryId, boolean uzIntern, boolean exportCantar, String codSync, String barcode, Double sellPrice)
            throws SQLException {
        CategoriesImpl dao = getCategories();
        dao.insertProduct.setString(1, label);
        dao.insertProduct.setString(2, shortLabel);
        dao.insertProduct.setString(3, sectionLabel);
        dao.insertProduct.setString(4, liber1);
        dao.insertProduct.setString(5, liber2);
        dao.insertProduct.setInt(6, subcategoryId);
        dao.insertProduct.setInt(7, cod);
        // Status 1: the new product is active.
        dao.insertProduct.setInt(8, 1);
        dao.insertProduct.setInt(9, uzIntern ? 1 : 0);
        dao.insertProduct.setInt(10, exportCantar ? 1 : 0);
        dao.insertProduct.setString(11, codSync);
        dao.insertProduct.execute();
        // Read before the barcode insert, which would change it.
        int id = pool.getConnection().lastInsertId();
        if (barcode != null) {
            dao.insertBarcode.setInt(1, id);
            dao.insertBarcode.setString(2, barcode);
            dao.insertBarcode.execute();
        }
        // With no price given, no produse_reteta row is added.
        if (sellPrice != null) {
            try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                    "insert into produse_reteta (id_product, sell_price) values (?, ?)")) {
                ps.setInt(1, id);
                ps.setDouble(2, sellPrice.doubleValue());
                ps.execute();
            }
        }
        // The cache is dropped so the next getProducts reads the new product.
        products = null;
        return id;
    }

    /** The sections (categories) of this status (1 active), or all of them for -1. */
    public Vector<CategoryItem> getCategoryItems(int status) {
        return ro.ixsanix.restaurant.logic.RestLogic.getInstance().categories.getCategories(status);
    }

    // subcategoriile active ale sectiunii (categoriile meniului electronic)
    public Vector<CategoryComboItem> getComboItems(int categoryId) {
        return getSubcategories(categoryId);
    }

    /** The product's attributes that have a value, by their label. */
    public java.util.Hashtable<String, String> getProductAttributeValues(int productId) {
        java.util.Hashtable<String, String> values = new java.util.Hashtable<String, String>();
        for (Object o : getProductAttributes(productId)) {
            CategoryRow row = (CategoryRow) o;
            // Hashtable takes no null keys or values, so attributes without a label or a value are
            // skipped. A repeated label keeps the last value.
            if (row.description != null && row.value != null) {
                values.put(row.description, row.value);
            }
        }
        return values;
    }

    /** The sale roles the product is allowed in or not (product_roles); empty when it has none. */
    public java.util.Map<ro.prinezo.utils.noarch.ProductRole, Boolean> getProductRoles(int productId) {
        java.util.Map<ro.prinezo.utils.noarch.ProductRole, Boolean> roles = new java.util.HashMap<ro.prinezo.utils.noarch.ProductRole, Boolean>();
        // An unknown role name makes valueOf throw and the run fail, but roles read before it stay
        // in the map. Allowed is true only for 1.
        db.run(this, null, () -> {
            try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                    "select role, allowed from product_roles where id_product = ?")) {
                ps.setInt(1, productId);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    roles.put(ro.prinezo.utils.noarch.ProductRole.valueOf(rs.getString(1)), Boolean.valueOf(rs.getInt(2) == 1));
                }
                rs.close();
            }
            return null;
        });
        return roles;
    }

    /** The products linked to this one (produse_related). */
    public Vector<Product> getRelatedProducts(Product product) {
        Vector<Product> v = new Vector<Product>();
        return db.run(this, v, () -> {
            CategoriesImpl dao = getCategories();
            // Ids whose product no longer reads back are skipped.
            for (Integer id : dao.getChildProductIds(product.getId())) {
                dao.productById.setInt(1, id.intValue());
                Product p = DbTransaction.first(dao.productById, CategoriesImpl::readProduct);
                if (p != null) {
                    v.add(p);
                }
            }
            return v;
        });
    }

    /** Writes the product's fields, attributes and picture. */
    public void saveProduct(Product product, double price, Vector attributes) {
        boolean saved = db.run(this, false, () -> {
            CategoriesImpl dao = getCategories();
            // Fields and details are written in one db.run. Only on success is the cache dropped
            // and event 2 sent.
            dao.updateProduct(product);
            writeDetails(dao, product.getId(), attributes, product.getPictureFile());
            return true;
        });
        if (saved) {
            reload();
            notifyListeners(2);
        }
    }

    /** Replaces the attributes of a product and sets its picture (when one is given). */
    public void writeDetails(CategoriesImpl dao, int productId, Vector attributes, String pictureFile) throws SQLException {
        // Full replace: all rows are deleted first and only the values that are set are written
        // back, so a blank value removes the attribute.
        dao.deleteProductAttributes.setInt(1, productId);
        dao.deleteProductAttributes.execute();
        for (Object o : attributes) {
            CategoryRow row = (CategoryRow) o;
            if (row.value == null || row.value.isEmpty()) {
                continue;
            }
            dao.insertProductAttribute.setInt(1, productId);
            dao.insertProductAttribute.setInt(2, row.attributeId);
            dao.insertProductAttribute.setString(3, row.value);
            dao.insertProductAttribute.execute();
        }
        if (pictureFile != null) {
            // Every save with a picture adds a files row. The title is the file's name without its
            // folder, e.g. img/a.png gives a.png.
            PreparedStatement ps = dao.connection.prepareStatement("insert into files (title, filename) values (?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, new java.io.File(pictureFile).getName());
            ps.setString(2, pictureFile);
            ps.execute();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            int fileId = keys.getInt(1);
            ps.close();
            // The old picture links go before the new one is added, so the product is left with a
            // single picture.
            dao.deleteProductPictures.setInt(1, productId);
            dao.deleteProductPictures.execute();
            dao.insertProductPicture.setInt(1, fileId);
            dao.insertProductPicture.setInt(2, productId);
            dao.insertProductPicture.execute();
        }
    }

    private String pictureFileName(int fileId) throws SQLException {
        try (PreparedStatement ps = getCategories().connection.prepareStatement("select filename from files where id = ?")) {
            ps.setInt(1, fileId);
            // Null when there is no files row with this id.
            return DbTransaction.first(ps, rs -> rs.getString(1));
        }
    }

    /** Unlinks these related products (Product items) from the product. */
    public void deleteIngredients(int productId, Vector items) {
        db.run(this, null, () -> {
            CategoriesImpl dao = getCategories();
            for (Object o : items) {
                // One delete per item; an item that is not linked deletes nothing.
                dao.deleteRelatedProduct.setInt(1, productId);
                dao.deleteRelatedProduct.setInt(2, ((Product) o).getId());
                dao.deleteRelatedProduct.execute();
            }
            return null;
        });
    }

    /** Links these products (Product items) to the product as related products. */
    public void insertIngredients(int productId, Vector items) {
        db.run(this, null, () -> {
            insertRelated(getCategories(), productId, items);
            return null;
        });
    }

    public void insertRelated(CategoriesImpl dao, int productId, Vector items) throws SQLException {
        for (Object o : items) {
            dao.insertRelatedProduct.setInt(1, productId);
            dao.insertRelatedProduct.setInt(2, ((Product) o).getId());
            dao.insertRelatedProduct.execute();
        }
    }

    // ---- the delivery order screen

    public Product findProductById(int id) {
        return getProduct(id);
    }

    /** The product with this online (sync) code, or null. */
    public Product findProductByCode(String code) {
        Integer id = db.run(this, null, () -> {
            try (java.sql.PreparedStatement ps = pool.getConnection().connection.prepareStatement("select id from products where cod_sync = ?")) {
                ps.setString(1, code);
                // The first product with this code; null when none has it.
                return DbTransaction.first(ps, rs -> rs.getInt(1));
            }
        });
        return id == null ? null : getProduct(id);
    }

    /** Gives the product the online (sync) code; the caller commits. */
    public void updateProductCode(int productId, String code) throws SQLException {
        try (java.sql.PreparedStatement ps = pool.getConnection().connection.prepareStatement("update products set cod_sync = ? where id = ?")) {
            ps.setString(1, code);
            ps.setInt(2, productId);
            ps.execute();
        }
    }

    public java.util.Hashtable getProductProperties(int productId) {
        return getProductAttributeValues(productId);
    }

    public java.util.Hashtable getProductInfo(int productId) {
        return getProductAttributeValues(productId);
    }

    // the product's preparation modes: its "Mod preparare" attribute, split on ','
    public Vector<String> getPreparationModes(int productId) {
        // The attribute is split on ',' into modes, e.g. "a,b" gives "a" and "b".
        return StringTools.split(getProductAttributeValues(productId).get(Messages.modPreparareKey), ',');
    }

    // the sections of this status (1 active)
    public Vector<CategoryItem> getCategories(int status) {
        return getCategoryItems(status);
    }

    public Vector<Product> getProductsIn(CategoryComboItem subcategory) {
        return getProducts(subcategory);
    }

    /** The subcategories of the sections named in the list. */
    public Vector<CategoryComboItem> getSubcategoriesForSections(Vector sections) {
        Vector<CategoryComboItem> v = new Vector<CategoryComboItem>();
        for (CategoryItem section : getCategoryItems(1)) {
            // Sections are matched by name, not by id.
            if (sections.contains(section.name)) {
                v.addAll(getSubcategories(section.id));
            }
        }
        return v;
    }

    public CategoryItem getCategoryItem(Integer subcategoryId) {
        return getCategoryItemForCategory(subcategoryId);
    }

    /** The product's name with its description attributes, as the B2B order lines show it. */
    public static String getProductDescription(int productId) {
        ProductCatalog catalog = getInstance();
        Product p = catalog.getProduct(productId);
        // An unknown product gives only the attributes, starting with ", ". Hashtable order is not
        // fixed, so the order of the attributes can vary.
        StringBuilder b = new StringBuilder(p == null ? "" : p.getName());
        for (java.util.Map.Entry<String, String> e : catalog.getProductAttributeValues(productId).entrySet()) {
            b.append(", ").append(e.getKey()).append(": ").append(e.getValue());
        }
        return b.toString();
    }

    /** The section (categories id) of the product, or null for an unknown product. */
    public Integer findCategoryId(int productId) {
        return db.run(this, null, () -> {
            try (PreparedStatement ps = getCategories().connection.prepareStatement(
                    "select subcategories.id_category from products inner join subcategories on products.id_subcategory = subcategories.id where products.id = ?")) {
                ps.setInt(1, productId);
                return DbTransaction.first(ps, rs -> Integer.valueOf(rs.getInt(1)));
            }
        });
    }

    /** The section with this name, or null; on the thread's unit of work, which the caller ends. */
    public CategoryItem findCategory(String name) throws SQLException {
        CategoriesImpl dao = getCategories();
        dao.categoryByLabel.setString(1, name);
        return DbTransaction.first(dao.categoryByLabel, CategoriesImpl::readCategory);
    }

    /** Adds a section and returns its id; on the thread's unit of work, which the caller ends. */
    public int addCategory(String name, String analitic, String analiticTva) throws SQLException {
        getCategories().insertCategory(name, analitic, analiticTva);
        // Read right after the insert, on the same connection.
        return pool.getConnection().lastInsertId();
    }

    /**
     * The subcategory with this name in the section named categoryName (in any section for null),
     * or null; on the thread's unit of work, which the caller ends.
     */
    public CategoryComboItem findProduct(String name, String categoryName) throws SQLException {
        CategoriesImpl dao = getCategories();
        // A null section is passed as "__null__", in both the second and the third parameter.
        String section = categoryName == null ? "__null__" : categoryName;
        dao.subcategoryByLabelAndCategory.setString(1, name);
        dao.subcategoryByLabelAndCategory.setString(2, section);
        dao.subcategoryByLabelAndCategory.setString(3, section);
        return DbTransaction.first(dao.subcategoryByLabelAndCategory, CategoriesImpl::readSubcategory);
    }
}
