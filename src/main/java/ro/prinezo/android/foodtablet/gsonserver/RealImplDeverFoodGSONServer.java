/*
 * Serves a restaurant back office to mobile point-of-sale clients over GSON RMI: it hands out
 * catalogue, staff, client and promotion data and takes orders, fiscal receipts and uploaded
 * products and categories. Almost every remote method first calls selectSchema with the caller's
 * API key. That call maps the key to a PostgreSQL schema, points the pooled connection's
 * search_path at it and records the schema for the calling thread in schemaByThread. reloadData
 * fills per-schema caches from the RestLogic, ProductCatalog, TaxLogic and PromotionManager
 * singletons, and the cache getters need that to have run for the schema first. Order methods turn
 * client Orders and Sales into back-office orders through saveOrder, then commit or roll back on
 * the shared ConnectionPool and release the connection.
 */
package ro.prinezo.android.foodtablet.gsonserver;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.serializer.ExceptionSerializer;
import com.google.code.gsonrmi.serializer.ParameterSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans.Payment;
import ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans.SaleUpper;
import ro.prinezo.android.foodtablet.Enums;
import ro.prinezo.android.foodtablet.JsonExport;
import ro.prinezo.android.foodtablet.JsonExportBean;
import ro.prinezo.android.foodtablet.dao.Categorie;
import ro.prinezo.android.foodtablet.dao.Clients;
import ro.prinezo.android.foodtablet.dao.Cod_de_bare_produse;
import ro.prinezo.android.foodtablet.dao.Groups;
import ro.prinezo.android.foodtablet.dao.Location;
import ro.prinezo.android.foodtablet.dao.Menu_choice;
import ro.prinezo.android.foodtablet.dao.Menu_products;
import ro.prinezo.android.foodtablet.dao.Menus;
import ro.prinezo.android.foodtablet.dao.Orders;
import ro.prinezo.android.foodtablet.dao.Produs;
import ro.prinezo.android.foodtablet.dao.Promotion_items;
import ro.prinezo.android.foodtablet.dao.Promotions;
import ro.prinezo.android.foodtablet.dao.Sales;
import ro.prinezo.android.foodtablet.dao.Sectie;
import ro.prinezo.android.foodtablet.dao.Servire;
import ro.prinezo.android.foodtablet.dao.Tip_Plata;
import ro.prinezo.android.foodtablet.dao.Tva;
import ro.prinezo.android.foodtablet.dao.User;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.ProguardKeepMethods;
import ro.prinezo.utils.noarch.Validators;

import unnamed.BaseOrderView;
import unnamed.AccountService;
import unnamed.Country;
import unnamed.TimeUtils;
import unnamed.Waiter;
import unnamed.AuthManager;
import unnamed.AppSettings;
import unnamed.Location2;
import unnamed.PriceInfo;
import unnamed.ConnectionPool;
import unnamed.PooledConnection;
import unnamed.LoggerSetup;
import unnamed.QueryRunner;
import unnamed.ModificationRecord;
import unnamed.TaxLogic;
import unnamed.PaymentRequest;
import unnamed.PaymentType;
import unnamed.TipPlataService;
import unnamed.PrintResponse;
import unnamed.MathUtils;
import unnamed.AmountUtils;
import unnamed.CategoryItem;
import unnamed.ProductBarcode;
import unnamed.CategoryComboItem;
import unnamed.ProductCatalog;
import unnamed.CategoryComparator;
import unnamed.CardRecord;
import unnamed.Promotion;
import unnamed.PromotionElement;
import unnamed.PromotionManager;
import unnamed.Item2;
import unnamed.FormatSettings;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ProductSelection;
import unnamed.ServiceOrderItem;

/**
 * Instances come only from getFirstInstance, because the constructor is private; getInstance then
 * returns the instance built last.
 */
public class RealImplDeverFoodGSONServer extends GSONEntity implements ProguardKeepMethods {

    /**
     * Replaced on each getFirstInstance call; if construction throws, it keeps its previous value,
     * which is null before the first success.
     */
    private static RealImplDeverFoodGSONServer firstInstance;
    /**
     * When this list is non-empty, loadCaches lists only the categories of these sections; when it
     * is null or empty, loadCaches lists all categories.
     */
    public static Vector<String> sectii;
    /**
     * The outer key is a schema name. The inner key is the location code, and loadCaches sets only
     * the code on each bean. saveOrder therefore resolves the table id by code whenever the bean's
     * id is not positive.
     */
    private Hashtable<String, Hashtable<String, LocatieTableBean>> locationsBySchema;
    /**
     * Like the other caches below, the outer key is the schema name taken from schemaByThread, and
     * Hashtable inner maps are keyed by the back-office record id. Each cache is cleared and
     * refilled in place on reload rather than replaced.
     */
    private Hashtable<String, Hashtable<Integer, Tva>> tvaBySchema;
    private Hashtable<String, Hashtable<Integer, Categorie>> categoriesBySchema;
    private Hashtable<String, Hashtable<Integer, Sectie>> sectionsBySchema;
    private Hashtable<String, Hashtable<Integer, Produs>> productsBySchema;
    /**
     * A flat list of every product's barcodes for one schema, in product order; getCoduriBare
     * returns this list object itself, not a copy.
     */
    private Hashtable<String, ArrayList<Cod_de_bare_produse>> barcodesBySchema;
    /**
     * Menus, menu choices, menu products, promotions and promotion items are kept as Vectors
     * returned directly by their getters, so a later reload clears and refills the very list a
     * caller already holds.
     */
    private Hashtable<String, Vector<Menus>> menusBySchema;
    private Hashtable<String, Vector<Menu_choice>> menuChoicesBySchema;
    private Hashtable<String, Vector<Menu_products>> menuProductsBySchema;
    private Hashtable<String, Vector<Promotions>> promotionsBySchema;
    private Hashtable<String, Vector<Promotion_items>> promotionItemsBySchema;

    /**
     * The pool shared by every database step in this class; commit, rollback and releaseConnection
     * all go through it.
     */
    private ConnectionPool connectionManager;
    /**
     * Used by selectSchema whenever the key passed in is rejected by Validators.correctString; it
     * is public static, so it can be changed without a new instance.
     */
    public static String defaultApiKey = "YOUR_DEFAULT_API_KEY";
    /**
     * Maps each calling thread to the schema chosen by its last successful selectSchema. Entries
     * are overwritten per thread and never removed here. A failed selectSchema leaves the old
     * entry in place, which is why callers read this map only after a true return.
     */
    private static Map<Thread, String> schemaByThread = Collections
            .synchronizedMap(new LinkedHashMap<>());

    /**
     * Hands the persistence path, servlet path, host and port to GSONEntity and creates empty
     * caches; no data is loaded until reloadData runs for a schema.
     */
    private RealImplDeverFoodGSONServer(final String persistPath,
                                        final String servletPath, final String host, final Integer port)
            throws InvocationTargetException, URISyntaxException {
        super(persistPath, servletPath, host, port);
        locationsBySchema = new Hashtable<>();
        tvaBySchema = new Hashtable<>();
        categoriesBySchema = new Hashtable<>();
        sectionsBySchema = new Hashtable<>();
        productsBySchema = new Hashtable<>();
        barcodesBySchema = new Hashtable<>();
        menusBySchema = new Hashtable<>();
        menuChoicesBySchema = new Hashtable<>();
        menuProductsBySchema = new Hashtable<>();
        promotionsBySchema = new Hashtable<>();
        promotionItemsBySchema = new Hashtable<>();
        connectionManager = ConnectionPool.getInstance();
    }

    /**
     * Builds the Gson used for RMI traffic, with serializers for Exception and Parameter, so that
     * failures and call parameters can be marshalled. Dates are written with the pattern from
     * FormatSettings, so lastModified values reach clients as formatted strings.
     */
    @Override
    protected final Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Exception.class, new ExceptionSerializer())
                .registerTypeAdapter(Parameter.class, new ParameterSerializer())
                .setDateFormat(FormatSettings.getInstance().dateFormat).create();
    }

    /**
     * Selecteaza schema de PostGres in functie de cheie API.
     * <p>
     * Se bazeaza pe tabela <b>"public"."mobilepos_schema_apikeys"</b>
     *
     * @param API - cheia API prin care identificam schema curenta
     * @return - "true" daca a fost setata cu succes schema caruia apartine cheia API, "false" altfel
     */
    private boolean selectSchema(String API) {
        ResultSet rs = null;
        // A key that Validators.correctString rejects, such as a null one, is replaced by
        // defaultApiKey before the lookup.
        if (!Validators.correctString(API)) {
            API = defaultApiKey;
        }
        try {
            String schemaName = "";
            // The key lookup runs in the public schema table, so it works whatever search_path the
            // connection currently has.
            final PooledConnection qr = this.connectionManager.getConnection();
            // quotes are doubled so the key cannot end the SQL literal
            rs = QueryRunner.executeQuery("select schema_name from public.mobilepos_schema_apikeys where apikey = "
                    + "'" + API.replace("'", "''") + "'", qr.connection);
            // The first matching row decides the schema. With no row the method returns false, and
            // neither the search_path nor schemaByThread is changed.
            if (rs.next()) {
                schemaName = rs.getString(1);
            } else {
                return false;
            }


            final ConnectionPool connectionManager = this.connectionManager;
            final String schema = schemaName;
            PooledConnection conn;
            // The connection remembers its schema in conn.schema, so the SET is sent only when the
            // schema changes. Two calls in a row with keys of the same schema issue a single "set
            // search_path".
            if (!(conn = connectionManager.getConnection()).schema.equals(schema)) {
                QueryRunner.execute(
                        "set search_path to '" + schema + "'", conn.connection);
                conn.schema = schema;
            }
            // The schema is recorded only after the switch succeeds, so cache lookups on this
            // thread match the schema the connection now uses.
            schemaByThread.put(Thread.currentThread(), schemaName);
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed statement is rolled back so the pooled connection's transaction is not left
            // open in an error state; the method then reports false.
            try {
                this.connectionManager.getConnection().connection.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            return false;
        } finally {
            // The result set is closed on every exit path, including the early "return false" when
            // the key is unknown.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) { /*ignore*/ }
            }
        }
        return true;
    }


    /**
     * Reincarca lista de resurse (Tva, Sectii, Categorii) din baza de date, daca exista vreun API key valid.
     *
     * @param API - cheia API
     * @return "true" daca a reincarcat resursele din baza, "false" altfel
     */
    @RMI
    public synchronized boolean reloadData(String API) {
        // reloadData and loadCaches are synchronized on this instance, so two reloads cannot
        // interleave their clear-and-refill steps. A failed key lookup returns false and leaves
        // the caches untouched.
        if (selectSchema(API)) {
            return loadCaches();
        } else {
            return false;
        }
    }

    /**
     * Rebuilds every cache of the current thread's schema. The order matters because later stages
     * look up earlier maps by id: VAT and sections come before categories, categories before
     * products, and products and categories before menus and promotions. An SQLException while
     * loading products is logged and the remaining stages still run, so the method returns true in
     * that case too.
     */
    private synchronized boolean loadCaches() {
        // Relies on a successful selectSchema earlier on the same thread; reloadData guarantees
        // this.
        String schema = schemaByThread.get(Thread.currentThread());
        // Each cache is created the first time a schema is seen and cleared otherwise, so
        // collections already handed out stay the same objects.
        if (menuChoicesBySchema.get(schema) == null) {
            menuChoicesBySchema.put(schema, new Vector<>());
        } else {
            menuChoicesBySchema.get(schema).clear();
        }
        if (menuProductsBySchema.get(schema) == null) {
            menuProductsBySchema.put(schema, new Vector<>());
        } else {
            menuProductsBySchema.get(schema).clear();
        }

        if (menusBySchema.get(schema) == null) {
            menusBySchema.put(schema, new Vector<>());
        } else {
            menusBySchema.get(schema).clear();
        }
        if (promotionsBySchema.get(schema) == null) {
            promotionsBySchema.put(schema, new Vector<>());
        } else {
            promotionsBySchema.get(schema).clear();
        }

        if (promotionItemsBySchema.get(schema) == null) {
            promotionItemsBySchema.put(schema, new Vector<>());
        } else {
            promotionItemsBySchema.get(schema).clear();
        }


        if (barcodesBySchema.get(schema) == null) {
            barcodesBySchema.put(schema, new ArrayList<>());
        } else {
            barcodesBySchema.get(schema).clear();
        }
        if (tvaBySchema.get(schema) == null) {
            tvaBySchema.put(schema, new Hashtable<>());
        } else {
            tvaBySchema.get(schema).clear();
        }

        // Each VAT rate from TaxLogic becomes a Tva keyed by its id, which categories resolve
        // through tvaId further down.
        for (ModificationRecord tva : TaxLogic.getInstance().getAll()) {
            Tva tvaBean = new Tva(tva.percent, false, tva.name);
            tvaBean.setId(tva.id);
            tvaBean.setLastModified(tva.date);
            tvaBySchema.get(schema).put(tva.id, tvaBean);
        }
        if (locationsBySchema.get(schema) == null) {
            locationsBySchema.put(schema, new Hashtable<>());
        } else {
            locationsBySchema.get(schema).clear();
        }
        // Locations are keyed by code and carry only that code; saveOrder looks them up by the
        // code the client sends or resolves.
        for (Location2 location : RestLogic.getInstance().listLocations(-1)) {
            LocatieTableBean locationBean = new LocatieTableBean();
            locationBean.setCodLocatie(location.code);
            locationsBySchema.get(schema).put(locationBean.getCodLocatie(), locationBean);
        }

        if (sectionsBySchema.get(schema) == null) {
            sectionsBySchema.put(schema, new Hashtable<>());
        } else {
            sectionsBySchema.get(schema).clear();
        }

        // Category items become sections. A section is active only when its rank is exactly 1, so
        // rank 0 or 2 gives an inactive section.
        for (CategoryItem su : ProductCatalog.getInstance().getCategoryItems(-1)) {
            Sectie sectie = new Sectie(su.name, true, null);
            sectie.setId(su.id);
            sectie.setLastModified(su.date);
            sectie.setStatus(su.rank == 1);
            sectionsBySchema.get(schema).put(su.id, sectie);
        }

        if (categoriesBySchema.get(schema) == null) {
            categoriesBySchema.put(schema, new Hashtable<>());
        } else {
            categoriesBySchema.get(schema).clear();
        }

        if (productsBySchema.get(schema) == null) {
            productsBySchema.put(schema, new Hashtable<>());
        } else {
            productsBySchema.get(schema).clear();
        }

        Vector<CategoryComboItem> comboItems;
        // The filtered list is sorted here with CATEGORY_ORDER; in the unfiltered branch,
        // listCategories receives the same comparator and does the ordering itself.
        if (sectii != null && sectii.size() > 0) {
            comboItems = ProductCatalog.getInstance()
                    .listCategoriesForSections(sectii, new CategoryComparator(), -1);
            Collections.sort(comboItems, ProductCatalog.CATEGORY_ORDER);
        } else {
            comboItems = ProductCatalog.getInstance()
                    .listCategories(Integer.valueOf(-1),
                            ProductCatalog.CATEGORY_ORDER, -1);
        }
        // Each category is linked to its section through categoryId and to its VAT rate through
        // tvaId; an id missing from those maps gives a null link.
        for (CategoryComboItem ci : comboItems) {
            Sectie sectie = sectionsBySchema.get(schema).get(ci.categoryId);
            Categorie categorie = new Categorie(ci.name,
                    true, ci.name, ci.order, sectie, null,
                    tvaBySchema.get(schema).get(ci.tvaId));
            categorie.setId(ci.id);
            categorie.setLastModified(ci.lastUpdated);
            categorie.setStatus(ci.status == 1);
            // Names starting with "-" are kept out of the cache, so clients never receive them.
            // Products, menu entries and promotion items that point at such a category get a null
            // category.
            if (ci.name.startsWith("-")) {
                Logger.logDebug(this, "Categorie IGNORED : " + ci.name);
            } else {
                Logger.logDebug(this, "Categorie ADDED : " + ci.name);
                categoriesBySchema.get(schema).put(ci.id, categorie);
            }
        }

        try {
            // Products are read with the arguments (1, -1), and each becomes a Produs linked to
            // its cached category, or to null when that category was skipped or missing.
            for (Product p : ProductCatalog.getInstance().listProducts(1, -1)) {
                Categorie categorie = categoriesBySchema.get(schema).get(p.getIdCategorie());
                RestLogic logic = RestLogic.getInstance();
                // the product's own price entry if it has one, otherwise the default one
                int priceId = logic.getRestProducts().findRecipeIdByProduct(p.getId());
                PriceInfo placeItem;
                if (priceId > 0) {
                    placeItem = logic.getRestProducts().getRecipePrice(priceId);
                } else {
                    // no recipe row: no price list to fall back on, so no price (-1)
                    int defaultPriceId = priceId;
                    placeItem = logic.getRestProducts().getRecipePrice(defaultPriceId);
                }
                double pret = 0.0;
                pret = placeItem.price;
                Produs produs = new Produs(pret,
                        p.getName(), p.getStatus() == 1, p.getNumeSectie(),
                        p.getNumeCasa(), p.getCod() + "",
                        "0", categorie, null);
                produs.setId(p.getId());
                // The product's modification time is the later of its own date and its price
                // entry's date. A product dated 10:00 with a price dated 12:00 gets 12:00; with no
                // product date, the price's date is used even if it is null.
                Date lastUpdated = p.getLastUpdated();
                if (lastUpdated == null) {
                    lastUpdated = placeItem.lastUpdated;
                } else {
                    if (placeItem.lastUpdated != null) {
                        if (lastUpdated.before(placeItem.lastUpdated)) {
                            lastUpdated = placeItem.lastUpdated;
                        }
                    }
                }
                produs.setLastModified(lastUpdated);
                // Barcodes are appended to the schema's flat list and point at the Produs just
                // built, so their order follows product order.
                for (ProductBarcode cb : ProductCatalog.getInstance()
                        .listBarcodes(p.getId())) {
                    Cod_de_bare_produse cod = new Cod_de_bare_produse(cb.code, produs);
                    cod.setLastModified(cb.lastModified);
                    barcodesBySchema.get(schema).add(cod);
                }
                productsBySchema.get(schema).put(p.getId(), produs);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            // The catalogue reads are committed and the connection released even after an
            // SQLException, before menus and promotions are read.
            try {
                this.connectionManager.getConnection().connection.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.connectionManager.releaseConnection();
        }

        // Menus get display orders 1, 2, 3… in list order. Menu choice ids are numbered from 1
        // across all menus instead of using source ids: menu A with two items gives ids 1 and 2,
        // and menu B's first item gets 3. The ids therefore change whenever earlier menus change.
        Vector<Menu> ml = RestLogic.getInstance().getMenus();
        int order = 0;
        int menuChoiceID = 1;
        for (Menu m : ml) {
            Menus menu = new Menus(m.name, m.name, 0, ++order, null);
            menu.setId(m.id);
            for (MenuItem mi : RestLogic.getInstance().getMenuItems(m.id)) {
                Menu_choice menuChoice = new Menu_choice(
                        mi.name, true, 1, menu);
                menuChoice.setId(menuChoiceID++);
                for (ProductSelection ps : RestLogic.getInstance().getMenuItemProducts(
                        m.id, mi.id)) {
                    Produs prod = null;
                    Categorie categorie = null;
                    // Ids of zero or below mean no product or category; a positive id missing from
                    // the cache also gives null.
                    if (ps.productId > 0) {
                        prod = productsBySchema.get(schema).get(ps.productId);
                    }
                    if (ps.categoryId > 0) {
                        categorie = categoriesBySchema.get(schema).get(ps.categoryId);
                    }
                    Menu_products menuProducts = new Menu_products(true,
                            ps.quantity, ps.price, menuChoice, null,
                            categorie, prod);
                    menuProducts.setId(ps.id);
                    menuProductsBySchema.get(schema).add(menuProducts);
                }
                menuChoicesBySchema.get(schema).add(menuChoice);
            }
            menusBySchema.get(schema).add(menu);
        }
        // Each promotion maps to a Promotions record. periodType 2 becomes IntreOre, 1 becomes
        // IntreZile and any other value Permanent. type 1 becomes PretFix, 3 becomes ValFixa, and
        // 2 or anything else becomes Procent.
        for (Promotion promo : PromotionManager.getInstance().getPromotions()) {
            Promotion schedule = promo;
            Vector<PromotionElement> items = promo.elements;
            String zile = schedule.daysInWeek;

            // The period is start and stop time joined by a dash; the days-in-week string is
            // passed through unchanged.
            String perioada = schedule.startTime + "-" + schedule.stopTime;
            Enums.tipPerioadaPromo tip_perioada = Enums.tipPerioadaPromo.Permanent;
            if (schedule.periodType == 2) {
                tip_perioada = Enums.tipPerioadaPromo.IntreOre;
            }
            if (schedule.periodType == 1) {
                tip_perioada = Enums.tipPerioadaPromo.IntreZile;
            }
            Enums.tipDiscountPromo tip = Enums.tipDiscountPromo.Procent;
            switch (promo.type) {
                case 1:
                    tip = Enums.tipDiscountPromo.PretFix;
                    break;
                case 2:
                    tip = Enums.tipDiscountPromo.Procent;
                    break;

                case 3:
                    tip = Enums.tipDiscountPromo.ValFixa;
                    break;
                default:
                    tip = Enums.tipDiscountPromo.Procent;
                    break;
            }

            String nume = promo.name;
            int id = promo.id;
            Promotions promotion = new Promotions(id, nume,
                    true, tip, tip_perioada, perioada, zile,
                    0.0, false, 0.0, 0.0); // the values are the elements' (Promotion_items)
            promotion.setId(promo.id);
            promotionsBySchema.get(schema).add(promotion);

            // Each element may target a product, a subcategory or a category. A subcategoryId is
            // resolved in the category cache and a categoryId in the section cache, and an id of
            // zero or below leaves that target null.
            for (PromotionElement item : items) {
                Produs p = null;
                if (item.productId > 0) {
                    p = productsBySchema.get(schema).get(item.productId);
                }

                Categorie categorie = null;
                if (item.subcategoryId > 0) {
                    categorie = categoriesBySchema.get(schema).get(item.subcategoryId);
                }

                Sectie s = null;
                if (item.categoryId > 0) {
                    s = sectionsBySchema.get(schema).get(item.categoryId);
                }

                Promotion_items promoItem = new Promotion_items(
                        item.value, promotion, p, categorie, s);
                promotionItemsBySchema.get(schema).add(promoItem);
            }
        }
        return true;
    }

    /**
     * Each call builds a new instance and replaces the stored one. If construction throws, the
     * stack trace is printed and the previously stored instance, possibly null, is returned.
     */
    public static synchronized RealImplDeverFoodGSONServer getFirstInstance(
            final String persistPath, final String servletPath,
            final String host, final Integer port) {
        try {
            firstInstance = new RealImplDeverFoodGSONServer(persistPath,
                    servletPath, host, port);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return firstInstance;
    }

    /**
     * Returns null until getFirstInstance has succeeded once.
     */
    public static synchronized RealImplDeverFoodGSONServer getInstance() {
        return firstInstance;
    }

    /**
     * Like the other RMI methods, this returns null when selectSchema rejects the key. Servings
     * are read from RestLogic on every call rather than from the caches.
     */
    @RMI
    public List<Servire> getServiri(final String API) {
        if (selectSchema(API)) {
            List<Servire> acc = new LinkedList<>();
            for (ServiceOrderItem so : RestLogic.getInstance().listServings(-1)) {
                Servire serv = new Servire(so.title);
                serv.setId(so.id);
                serv.setLastModified(so.lastModified);
                acc.add(serv);
            }
            return acc;
        }
        return null;
    }

    /**
     * Lists the users of the front-office group; a user is flagged admin when also a member of the
     * back-office group, and the display colour is sent as a packed RGB int.
     */
    @RMI
    public List<User> getUsers(final String API) {
        if (selectSchema(API)) {
            List<User> acc = new LinkedList<>();
            for (Waiter u : AuthManager.getInstance().listGroupUsers(
                    "group_fo_users")) {
                Color color = BaseOrderView.getUserColor(u);
                boolean isAdmin = AuthManager
                        .getInstance()
                        .isMember(
                                u.id,
                                "group_bo_users");
                User nu = new User(u.name,
                        color.getRGB(), u.login, u.password, isAdmin,
                        u.codUnic, "", u.codAutentificare);
                nu.setId(u.id);
                nu.setLastModified(u.lastUpdated);
                acc.add(nu);
            }
            return acc;
        }
        return null;
    }

    /**
     * The four group names are fixed and nothing is read from the database, but a valid key is
     * still required.
     */
    @RMI
    public List<Groups> getGroups(final String API) {
        if (selectSchema(API)) {
            List<Groups> groups = new LinkedList<>();
            groups.add(new Groups("Admin"));
            groups.add(new Groups("Waiter"));
            groups.add(new Groups("Retur"));
            groups.add(new Groups("Promo"));
            return groups;
        }
        return null;
    }

    /**
     * The cache values are copied into a new list, so the caller never holds the Hashtable. Order
     * is Hashtable iteration order, not id order. The schema's cache must have been filled by
     * reloadData first.
     */
    @RMI
    public List<Sectie> getSectii(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return new ArrayList<>(sectionsBySchema.get(schema).values());
        }
        return null;
    }

    /**
     * Same pattern as getSectii: copies of the cached VAT rates, categories and products for the
     * thread's schema.
     */
    @RMI
    public List<Tva> getTVA(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return new ArrayList<>(tvaBySchema.get(schema).values());
        }
        return null;
    }

    @RMI
    public List<Categorie> getCategorii(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return new ArrayList<>(categoriesBySchema.get(schema).values());
        }
        return null;
    }

    @RMI
    public List<Produs> getProduse(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return new ArrayList<>(productsBySchema.get(schema).values());
        }
        return null;
    }

    /**
     * Returns the cached list itself, unlike the Hashtable-backed getters above that copy.
     */
    @RMI
    public List<Cod_de_bare_produse> getCoduriBare(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return barcodesBySchema.get(schema);
        }
        return null;
    }

    /**
     * A payment type is flagged as fiscal when its ecrMapping passes Validators.correctString; the
     * id, label and mapping are passed through unchanged.
     */
    @RMI
    public List<Tip_Plata> getPaymentTypes(final String API) {
        if (selectSchema(API)) {
            List<Tip_Plata> paymentTypes = new LinkedList<>();
            for (PaymentType tipPlata : TipPlataService.getInstance()
                    .listAllSafe()) {
                boolean toDB = Validators.correctString(tipPlata.ecrMapping);
                Tip_Plata ptdb = new Tip_Plata(tipPlata.id,
                        tipPlata.label, toDB, tipPlata.ecrMapping);
                paymentTypes.add(ptdb);
            }

            return paymentTypes;
        }
        return null;
    }

    /**
     * Read live from RestLogic; inactive locations are left out.
     */
    @RMI
    public List<Location> getLocations(final String API) {
        if (selectSchema(API)) {
            Vector<Location2> locations = RestLogic.getInstance()
                    .listLocations(-1);
            List<Location> acc = new ArrayList<>();

            for (Location2 l : locations) {
                if (l.active) {
                    Location lb = new Location(l.code, l.active,
                            l.description, null);
                    lb.setId(l.id);

                    acc.add(lb);
                }
            }
            return acc;
        }
        return null;
    }

    /**
     * Card clients come from PromotionManager; each one is logged before it is added.
     */
    @RMI
    public List<Clients> getClients(final String API) {
        if (selectSchema(API)) {
            List<Clients> acc = new LinkedList<>();
            for (CardRecord client : PromotionManager.getInstance()
                    .listClients()) {
                Clients c2 = new Clients();
                c2.setId(client.id);
                c2.setNume(client.displayName);
                c2.setCard(client.card);
                c2.setNrZileScadenta(client.scadentaDays);
                c2.setCui(client.companyCui);
                c2.setJ(client.companyJ);
                c2.setSocietate(client.isCompany);
                Logger.logDebug(this, "Trimit client : " + c2.toString());
                acc.add(c2);
            }
            return acc;
        }
        return null;
    }

    /**
     * Converts a company record into the client bean. The card is set blank, and platitorTVA is
     * true only when the company belongs to the VAT-payer group.
     */
    private static Clients toClient(final ClientPersJuridica pj) {
        Clients client = new Clients();
        client.setId(pj.getId());
        client.setNume(pj.getCompanyName());
        client.setCard("");
        client.setNrZileScadenta(pj.getNrZileScadenta());
        client.setCui(pj.getCui());
        client.setIban(pj.getBankIban());
        client.setJ(pj.getJ());
        client.setTelefon(pj.getTelefonMobil());
        client.setAdresa(pj.getAddressAsString());
        client.setCod_unic(pj.getCodSyncClient());
        client.setAlias(pj.getAlias());
        client.setCity(pj.getCity());
        client.setAlias(pj.getAlias());
        AccountService.getInstance();
        if (AccountService.isMember(
                pj.getId(),
                "pers_juridice_groups_platitor_tva")) {
            client.setPlatitorTVA(true);
        } else {
            client.setPlatitorTVA(false);
        }
        return client;
    }

    /**
     * The companies returned by AccountService are converted with toClient and flagged as
     * companies.
     */
    @RMI
    public List<Clients> getSocietatiProprii(final String API) {
        if (selectSchema(API)) {
            List<Clients> acc = new LinkedList<>();
            AccountService.getInstance();
            for (ClientPersJuridica cc : AccountService.getCompanies()) {
                Clients client = toClient(cc);
                client.setSocietate(true);
                Logger.logDebug(this, "Trimit societate proprie : "
                        + client.toString());
                acc.add(client);
            }
            return acc;
        }
        return null;
    }

    /**
     * This and the three getters below return the cached Vectors directly, so callers see later
     * reloads in the same objects.
     */
    @RMI
    public List<Promotions> getPromotions(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return promotionsBySchema.get(schema);
        }
        return null;
    }

    @RMI
    public List<Promotion_items> getPromotionsItems(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return promotionItemsBySchema.get(schema);
        }
        return null;
    }

    @RMI
    public List<Menus> getMeniuri(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return menusBySchema.get(schema);
        }
        return null;
    }


    @RMI
    public List<Menu_choice> getMenuChoices(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return menuChoicesBySchema.get(schema);
        }
        return null;
    }


    @RMI
    public List<Menu_products> getMenuProducts(final String API) {
        if (selectSchema(API)) {
            String schema = schemaByThread.get(Thread.currentThread());
            return menuProductsBySchema.get(schema);
        }
        return null;
    }


    /**
     * Rebuilds each sale line from the catalogue product at the current time and the client's
     * price, maps payments, prints through RestLogic and commits. It returns an empty string on
     * both success and SQL failure, and null when the key is rejected.
     */
    @RMI
    public String printBonFiscal(
            final Vector<SaleUpper> acc,
            final Vector<Payment> payments, final Vector<String> discounts,
            String dateAsString, String receiptSerie, final Integer usrid, final Double totalValue, String API) {
        if (selectSchema(API)) {
            try {
                Vector sales = new Vector<>();
                for (SaleUpper su : acc) {
                    Product product = ProductCatalog.getInstance().getProduct(su.getIdProduct());
                    sales.add(RestLogic.getInstance().createItem(product, su.getQuantity().doubleValue(), "",
                            -1, -1, -1, System.currentTimeMillis(), su.getPrice(), 0));
                }

                Vector<PaymentRequest> payRequests = new Vector<>();
                for (Payment pay : payments) {
                    String payMode = pay.getPayMode();
                    PaymentType tipPlata = TipPlataService.getInstance()
                            .findByName(payMode);
                    // A payment mode is first matched by name and then by code; one that matches
                    // neither is logged and left out of the receipt.
                    if (tipPlata == null) {
                        tipPlata = TipPlataService.getInstance()
                                .queryByCode(payMode);
                    }

                    if (tipPlata != null) {
                        payRequests.add(new PaymentRequest(tipPlata.id,
                                pay.getSumAmount().doubleValue(),
                                pay.getPayMode(),
                                pay.getProductLine1(), pay.getProductLine2(), 0));
                    } else {
                        Logger.logWarning(this, "Am primit un payment " + payMode + " suma " + pay.getSumAmount() + " dar nu l-am gasit in server !!");
                    }
                }

                String printDate = "";
                String printSerie = "";
                PrintResponse printResponse = new PrintResponse();
                RestLogic.getInstance().printFiscalReceipt(sales, payRequests,
                        receiptSerie, discounts, "", "",
                        printResponse, printDate, printSerie);
                connectionManager.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    // On SQL failure the connection is rolled back and the finally block still
                    // releases it.
                    this.connectionManager.getConnection().connection.rollback();
                    return "";
                } catch (SQLException e1) {
                    return "";
                }
            } finally {
                connectionManager.releaseConnection();
            }
            return "";
        }
        return null;
    }

    /**
     * Works without selecting a schema; the server's current time is formatted with seconds and
     * milliseconds.
     */
    @RMI
    public String getServerDate(final String API) {
        return Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date());
    }

    /**
     * Creates a company client from the client bean, with every field the bean lacks set to empty
     * strings, zero or -1. It returns the stored record converted by toClient, or null when the
     * key is rejected or addClient returns a non-positive id.
     */
    @RMI
    public Clients addPersoanaJuridica(final Clients client, final String API) {
        if (selectSchema(API)) {
            String adresa = client.getAdresa();
            String j = client.getJ();
            String cui = client.getCui();
            String numeSocietate = client.getNume();
            String telefon = client.getTelefon();
            String alias = client.getAlias();
            String city = client.getCity();
            ClientPersJuridica cpj = new ClientPersJuridica();
            cpj.setAlias("");
            cpj.setCui(cui);
            cpj.setJ(j);
            cpj.setAddress1(adresa);
            cpj.setCompanyName(numeSocietate);
            cpj.setObservatii("");
            cpj.setCodFurnizor("");
            cpj.setCodClient("");
            cpj.setAnaliticClient("");
            cpj.setAnaliticFurnizor("");
            cpj.setBank("");
            cpj.setBankIban("");
            cpj.setCity(city);
            cpj.setCredit(0d);
            cpj.setGarantie(0d);
            cpj.setPersoanaContact("");
            cpj.setPunctDeLucru("");
            cpj.setLegalReprezentativeId(-1);
            cpj.setIdAgent(-1);
            cpj.setNrZileScadenta(0);
            cpj.setTelefonMobil(telefon);
            cpj.setAlias(alias);
            // The country falls back to the first listed country when "Romania" is not found.
            Country country = LoggerSetup.getInstance().findCountry("Romania");
            if (country == null) {
                country = (Country) LoggerSetup.getInstance().listCountries().elementAt(0);
            }
            cpj.setIdCountry(country.id);
            // The client joins group "2", plus the VAT-payer group when flagged; if that group's
            // id were 7, the list would be "2,7".
            String chainGroups = "2";
            if (client.getPlatitorTVA()) {
                String targetGroupForTVA = AccountService
                        .getInstance()
                        .getGroupId(
                                "pers_juridice_groups_platitor_tva");
                chainGroups += "," + targetGroupForTVA;
            }
            int idClientInstance = AccountService.getInstance()
                    .addClient(cpj, chainGroups);


            if (idClientInstance > 0) {
                ClientPersJuridica returned = (ClientPersJuridica) AccountService
                        .getInstance().getClient(
                                idClientInstance);
                Clients response = toClient(returned);
                response.setAlias(alias);
                response.setSocietate(true);
                response.setSocietateaNoastra(false);

                return response;
            }
        }
        return null;
    }

    /**
     * Returns null for an unknown key, otherwise whatever loadMultipleOrdersInternal returns.
     */
    @RMI
    public Boolean loadMultipleOrders(final JsonExport orders, final String ip, final String API) {
        if (selectSchema(API)) {
            return loadMultipleOrdersInternal(orders, ip);
        }
        return null;
    }

    /**
     * Reads the schema from schemaByThread through saveOrder, so a successful selectSchema must
     * already have run on this thread. Each order's user is its login name, or the caller's ip
     * when the order has no user. An SQLException rolls back and returns false, and the connection
     * is released in every case.
     */
    public Boolean loadMultipleOrdersInternal(final JsonExport orders, final String ip) {
        try {
            for (JsonExportBean bean : orders.getOrders()) {
                User id_user = bean.getOrder().getId_user();
                String user;
                if (id_user != null) {
                    user = id_user.getLogin_name();
                } else {
                    user = ip;
                }
                saveOrder(bean.getOrder(), bean.getSales(),
                        bean.getCodLocatie(), user, bean.getPlati(),
                        bean.getUniqueOrderIdentifier(), bean.getOrder().getCodFiscalClient());
            }

            return true;
        } catch (SQLException e) {
            Logger.logError(this, e);
            try {
                this.connectionManager.getConnection().connection.rollback();
            } catch (SQLException e1) {
                Logger.logError(this, e);
            }
            return false;
        } finally {
            this.connectionManager.releaseConnection();
        }
    }


    /**
     * Delegates with no fiscal code; its last argument is passed on as the API key of the
     * eight-argument overload.
     */
    @RMI
    public Boolean printOrder(final Orders order, final List<Sales> sales,
                              final String codLocatie, final String id_user,
                              final Map<String, Double> plati,
                              final String uniqueOrderId, String ip) {
        return printOrder(order, sales, codLocatie, id_user, plati, uniqueOrderId, null, ip);
    }

    /**
     * Saves all orders in one transaction and commits only after every saveOrder has finished; an
     * SQLException on any order rolls back and returns false.
     */
    @RMI
    public Boolean printOrdersBulk(final List<OrderParamsWrapper> orders, final String API) {
        if (selectSchema(API)) {
            try {
                for (OrderParamsWrapper orderParams : orders) {
                    saveOrder(orderParams.getRemoteOrder(), orderParams.getSaleses(),
                            orderParams.getCodLocatie(), orderParams.getUser(),
                            orderParams.getHashMap(), orderParams.getOrderId(),
                            orderParams.getCodFiscal());
                }

                ConnectionPool.getInstance().commit();
                return true;
            } catch (SQLException e) {
                e.printStackTrace();
                try {
                    ConnectionPool.getInstance().getConnection().connection.rollback();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                return false;
            } finally {
                ConnectionPool.getInstance().releaseConnection();
            }
        }
        return null;
    }

    /**
     * Closes a sync started by startSyncOnServer: the pending "next" time for the device becomes
     * its "last" time, and the pending value is cleared only if storing it succeeded. Returns true
     * even when no valid pending time existed.
     */
    @RMI
    public synchronized Boolean commitSyncOnServer(String deviceId, final String API) {
        if (selectSchema(API)) {
            String synchronizationKey = "remoteDevice_nextSyncTime_" + deviceId;
            String synchronizationDateAsString = AppSettings
                    .getInstance().getString(synchronizationKey, null);
            if (Validators.correctDate(synchronizationDateAsString,
                    Formatters.FULL_TIMESTAMP)) {
                String synchronizationKey2 = "remoteDevice_lastSyncTime_" + deviceId;
                boolean ok = AppSettings.getInstance().put(
                        synchronizationKey2, synchronizationDateAsString);
                if (ok) {
                    AppSettings.getInstance().put(synchronizationKey, "");
                }
            }
            return true;
        }
        return null;
    }

    /**
     * Returns the time from which the device should sync: the stored last sync time when it
     * parses, otherwise the TimeUtils.add(now, -10) default. The current time is stored as the
     * pending time only when none is pending. A start at T1 stores T1, a second start at T2 keeps
     * T1, and after commitSyncOnServer the next start returns T1.
     */
    @RMI
    public synchronized Date startSyncOnServer(String deviceId, final String API) {
        if (selectSchema(API)) {
            Date now = new Date();
            Date since = TimeUtils.add(new Date(), -10);
            String synchronizationKey = "remoteDevice_lastSyncTime_" + deviceId;

            String synchronizationDateAsString = AppSettings
                    .getInstance().getString(synchronizationKey, null);
            if (Validators.correctDate(synchronizationDateAsString, Formatters.FULL_TIMESTAMP)) {
                try {
                    since = Formatters.FULL_TIMESTAMP.parse(synchronizationDateAsString);
                } catch (ParseException e) {
                    /*ignore*/
                }
            }

            String synchronizationKey2 = "remoteDevice_nextSyncTime_" + deviceId;
            synchronizationDateAsString = AppSettings.getInstance()
                    .getString(
                            synchronizationKey2, null);
            if (!Validators.correctDate(synchronizationDateAsString, Formatters.FULL_TIMESTAMP)) {
                AppSettings.getInstance().put(
                        synchronizationKey2,
                        Formatters.FULL_TIMESTAMP.format(now));
            }
            return since;
        }
        return null;
    }


    /**
     * Saves one order and commits it; an SQL failure rolls back and returns false, and the
     * connection is released on every path.
     */
    @RMI
    public Boolean printOrder(final Orders order, final List<Sales> sales,
                              final String codLocatie, final String id_user,
                              final Map<String, Double> plati,
                              final String uniqueOrderId, final String codFiscalClient, String API) {
        if (selectSchema(API)) {
            try {
                saveOrder(order, sales,
                        codLocatie, id_user, plati,
                        uniqueOrderId, codFiscalClient);
                this.connectionManager.commit();
                return true;
            } catch (SQLException e) {
                Logger.logError(this, e);
                try {
                    this.connectionManager.getConnection().connection.rollback();
                } catch (SQLException e1) {
                    Logger.logError(this, e);
                }
                return false;
            } finally {
                this.connectionManager.releaseConnection();
            }
        }
        return null;
    }

    /**
     * Writes one client order into the back office without committing; callers commit, or roll
     * back on the SQLException this method lets through. It returns false and writes nothing when
     * the location code is not in the cache.
     */
    private boolean saveOrder(final Orders order, final List<Sales> sales, final String codLocatie,
                              final String idUser, final Map<String, Double> values, String orderId, String codFiscalClient) throws SQLException {
        Logger.logDebug(this, "Comanda " + orderId + " cod locatie : " + codLocatie + " user : " + idUser + " , remote Order: " + order + " a fost tiparita ");
        for (Sales sp : sales) {
            Logger.logDebug(this, (sp.getId_produs().getNume() + " ---- " + sp.getPret_redus()));
        }

        String codLocatie2 = codLocatie;

        // The location named on the order's table, when RestLogic finds it, overrides the location
        // code sent by the client.
        Location locationName = order.getId_table().getId_location();
        if (locationName != null) {
            String strLocationName = locationName.getNume();
            Location2 newLocation = null;
            newLocation = RestLogic.getInstance().findLocation(strLocationName);
            if (newLocation != null) {
                codLocatie2 = newLocation.code;
            }
        }

        String schema = schemaByThread.get(Thread.currentThread());
        // Needs the current thread's schema cache to be filled; an unknown code ends the method
        // with the error branch at the bottom.
        LocatieTableBean tableLocation = this.locationsBySchema.get(schema).get(codLocatie2);
        if (tableLocation != null) {
            int masaId = tableLocation.getIdMasa();

            // A non-positive table id on the cached bean is resolved by looking the location up by
            // code and asking RestLogic for its table.
            if (masaId <= 0) {
                String codLocatieMasa = tableLocation.getCodLocatie();
                Vector<Location2> allLocations = new Vector<Location2>();
                Location2 loc = RestLogic.getInstance().findLocation(codLocatieMasa);
                allLocations.add(loc);
                masaId = RestLogic.getInstance().getTable(allLocations).id;
            }

            Waiter usr = AuthManager.getInstance().findUser(idUser);

            // An order received again with the same external id replaces the stored one, so a
            // resend from a station does not create a duplicate.
            int existingOrderId = RestLogic.getInstance().findOrderIdByExternalId(orderId);
            if (existingOrderId > 0) {
                RestLogic.getInstance().deleteOrder(existingOrderId);
                Logger.logDebug(this, "AM sters orderul cu id extern " + orderId + " , id intern " + existingOrderId + " PT CA am primit orderul din nou de la statie !!");
            }

            Order remoteOrder = RestLogic.getInstance().createOrder(masaId, usr.id,
                    order.isProtocol());
            remoteOrder.setExternalId(orderId);
            // The order code is first set to the external id and replaced at the end by location
            // code plus close time.
            RestLogic.getInstance().updateOrderCode(remoteOrder.getId(), orderId);

            double totalValoare = 0.0;

            Vector<Item2> myRemoteSales = new Vector<Item2>();

            for (Sales su : sales) {
                Produs mobilSaleProduct = su.getId_produs();
                Product elem = ProductCatalog.getInstance().getProduct(mobilSaleProduct.getId());
                // Products unknown to the catalogue are logged and skipped, so the rest of the
                // order is still saved and they do not count toward the total.
                if (elem == null) {
                    String msg = "Produsul " + mobilSaleProduct + " nu a fost gasit in baza dupa id-ul " + mobilSaleProduct.getId() + " . Tableta trebuie resincronizata. Aceasta vanzare va fi ignorata pt ca tableta sa poata continua !! ";
                    Logger.logWarning(this, msg);
                    System.out.println(msg);
                } else {
                    Item2 saleLine = RestLogic
                            .getInstance().createItem(elem, su.getQuantity(),
                                    "", -1, -1, -1, order.getClose_date().getTime(), su.getPret_redus().floatValue(), 0);
                    saleLine.originalPrice = su.getPret_original();
                    saleLine.discount = su.getPret_original() - su.getPret_redus();

                    // The total sums reduced price times quantity, so two items at 12.5 add 25;
                    // lines use the order's close time as their timestamp.
                    totalValoare += su.getPret_redus().floatValue() * su.getQuantity();
                    myRemoteSales.add(saleLine);
                }
            }

            // Lines are attached only after the order exists, so each gets the new order id.
            for (Item2 saleLine : myRemoteSales) {
                saleLine.orderId = remoteOrder.getId();
                RestLogic.getInstance().addSale(saleLine, usr.id, -1);
            }

            if (order.getId_client() != null) {
                Clients clC = order.getId_client();
                Logger.logDebug(this, "Primit client : " + clC.toString());

                RestLogic.getInstance().setOrderClient(remoteOrder, clC.getId(), null);
            }

            if (order.getId_promoO() != null) {
                Promotions promo = order.getId_promoO();
                RestLogic.getInstance().setPromotion(remoteOrder, promo.getId());

            }

            if (remoteOrder.isProtocol()) {
                RestLogic.getInstance().setProtocol(remoteOrder, true);
            }

            RestLogic.getInstance().setCloseDate(remoteOrder,
                    new Timestamp(order.getClose_date().getTime()));
            RestLogic.getInstance().updateOrderCode(remoteOrder.getId(), codLocatie2
                    + "_"
                    + Formatters.currentDateAndTimeForFileSystem
                    .format(order.getClose_date()));
            // Status 4 is set after the close date and final code.
            RestLogic.getInstance().setOrderStatus(remoteOrder, 4);

            double valoarePlata = 0.0;
            // Payment codes are matched with queryByCode. Unknown codes are logged and skipped, so
            // their amounts do not count as paid.
            for (String value : values.keySet()) {
                Logger.logDebug(this, "tipplata: " + value + " valoare " + values.get(value));
                PaymentType plata = TipPlataService.getInstance()
                        .queryByCode(value);
                if (plata != null) {
                    Double val;
                    if ((val = values.get(value)) != null) {
                        double valoare = val.doubleValue();
                        PaymentRequest p = new PaymentRequest(
                                plata.id, valoare,
                                plata.ecrMapping, plata.label, "", 0);
                        RestLogic.getInstance();
                        RestLogic.addPayment(
                                remoteOrder, p);
                        valoarePlata += valoare;
                    }
                } else {
                    Logger.logError(this, "TIp plata negasit : " + value);
                }
            }
            System.out.println("Total Order : " + totalValoare + " achitat = " + valoarePlata);
            // Any difference between total and paid that AmountUtils reports goes to the first
            // payment type. A total of 50 with 30 paid adds a payment of 20.
            if (AmountUtils.isNonZero(totalValoare - valoarePlata)) {
                PaymentType plata = TipPlataService.getInstance()
                        .findFirst();
                if (plata != null) {
                    PaymentRequest p = new PaymentRequest(plata.id,
                            totalValoare - valoarePlata, plata.ecrMapping,
                            plata.label, "", 0);
                    RestLogic.getInstance();
                    RestLogic.addPayment(remoteOrder,
                            p);
                }
            }
            // The fiscal code is stored only when it passes Validators.correctString.
            if (Validators.correctString(codFiscalClient)) {
                RestLogic.getInstance().setCodFiscalClient(remoteOrder.getId(), codFiscalClient);
            }
            return true;
        } else {
            Logger.logError(this, "Cod locatie incorect : " + codLocatie2);
            return false;
        }
    }

    /**
     * Each uploaded product is added with a fresh code from nextProductCode, its name used for all
     * three name fields, and its category id as sent. The result maps each client id to the value
     * addProduct returns, in upload order. Any SQLException rolls back the whole batch and returns
     * null.
     */
    @RMI
    public Map<Integer, Integer> uploadProductsAndGetIndexes(final List<Produs> list, final String API) {
        if (selectSchema(API)) {
            try {
                Map<Integer, Integer> allProducts = Collections
                        .synchronizedMap(new LinkedHashMap<Integer, Integer>());
                for(Produs mobileProduct : list) {
                    String nume = mobileProduct.getNume();
                    int productCode = ProductCatalog.getInstance().addProduct(
                    		nume, nume, nume,
                            "", "", ProductCatalog.getInstance().nextProductCode(),
                            mobileProduct.getId_categorie().getId(), false, false, null, null, null);

                
                allProducts.put(mobileProduct.getId(), productCode);
                }
                connectionManager.commit();
                return allProducts;
            } catch (SQLException e) {
            	e.printStackTrace();
            	 try {
                     connectionManager.getConnection().connection.rollback();
                 } catch (SQLException e1) {
                	 e1.printStackTrace();
                
                 }
                 return null;
            } finally {
           	 connectionManager.releaseConnection();
           }
        }
        else
        	return null;
    }

    /**
     * Each uploaded category is added under its section id with white colour, rank "1" and its VAT
     * id, and the result maps the client id to the new category id. The batch is committed once at
     * the end; an SQLException rolls back and returns null, and the connection is released in
     * every case.
     */
    @RMI
    public Map<Integer, Integer> uploadCategoriesAndGetIndexes(final List<Categorie> list, final String API) {
        if (selectSchema(API)) {
            try {
               
                Map<Integer, Integer> allCategories = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());
                for (Categorie mobileCategory : list ) {
                	CategoryComboItem cci = ProductCatalog.getInstance().addCategory(mobileCategory.getId_sectie().getId(),
                			mobileCategory.getNume(), Color.WHITE.getRGB(), "1", mobileCategory.getId_tva().getId(), false,0.00);
                	allCategories.put(mobileCategory.getId(), cci.id);
                }

                connectionManager.getConnection().connection.commit();
                return allCategories;
            } catch (SQLException e) {
            	e.printStackTrace();
               	 try {
                         connectionManager.getConnection().connection.rollback();
                     } catch (SQLException e1) {
                    	 e1.printStackTrace();
                    
                     }
                     return null;
            } finally {
           	 connectionManager.releaseConnection();
           }
        }
        else
        	return null;

    }
}
