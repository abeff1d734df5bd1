/*
 * Exports a restaurant's product catalogue, its configured menus and a fixed set of dish filters
 * as three JSON documents, each printed to standard output and written to the temp directory. The
 * export method first builds the filter groups in an ordered map. It then walks category items,
 * their combo items and their products, turning each product into a ProductItem with localized
 * names, a sale price, per-role availability and hard-coded filter ids. Those ProductItems are
 * kept by product id, so the menu pass that follows can attach menu prices to the same objects and
 * point menu entries at them. The shared database connection is committed and closed however the
 * method ends.
 */
package ro.ixsanix.restaurant.modules.insidemenu;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.ProductRole;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AppSettings3;
import unnamed.Category;
import unnamed.CategoryComboItem;
import unnamed.CategoryGroup;
import unnamed.CategoryItem;
import unnamed.Database;
import unnamed.AsciiText;
import unnamed.Display;
import unnamed.FilterGroup;
import unnamed.FilterOption;
import unnamed.Initializer;
import unnamed.Language;
import unnamed.MathUtils;
import unnamed.Menu;
import unnamed.MenuDocument;
import unnamed.MenuEntry;
import unnamed.MenuGroup;
import unnamed.MenuItem;
import unnamed.MenuSection;
import unnamed.ProductCatalog;
import unnamed.ProductItem;
import unnamed.ProductProperty;
import unnamed.ProductSelection;
import unnamed.Selection;

/**
 * The class has the same simple name as the interface it implements, so the interface has to be
 * written with its full package name here.
 */
public class Module
implements unnamed.Module
{
    /**
     * Returns null rather than an empty collection, so any caller iterating the dependencies has
     * to check for null first.
     */
    @Override
    public final Collection getDependencies() {
        return null;
    }
    
    /**
     * Runs the whole export in one pass with no intermediate output. A SQLException or IOException
     * stops it at the failing step, so files that come after that step are not written in that
     * run.
     */
    @Override
    public final void export(final String[] args, final Hashtable params) {
        // The singleton's connection is the one committed and closed in the finally block, after
        // every catalogue and menu query below has run.
        Database database = Database.getInstance();
        // An Initializer is constructed before any catalogue access, and the instance is not kept.
        new Initializer();
        try {
            // neither the catalogue nor writeTextToFile declares the exceptions caught below
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (SQLException) null;
            }
            // The category items for argument 1 drive the whole product pass. Only products
            // reached through them end up in the products map that the menu pass looks up.
            final Vector v = ProductCatalog.getInstance().getCategoryItems(1);
            final MenuDocument menuDocument;
            (menuDocument = new MenuDocument()).setTitle(Language.RO, "Story RO");
            menuDocument.setTitle(Language.EN, "Story EN");
            menuDocument.setSubtitle(Language.RO, "Contact Data RO");
            menuDocument.setSubtitle(Language.EN, "Contact Data EN");
            // A LinkedHashMap keeps insertion order, so filters.json lists the groups as meat,
            // alergen, cuisine, preparation, diet. The synchronized wrapper does not change that
            // order.
            Map<String, FilterGroup> filters = Collections.synchronizedMap(new LinkedHashMap<String, FilterGroup>());
            final FilterGroup filterGroup = new FilterGroup();
            int meatDisplay = Display.VISIBLE;
            int meatSelection = Selection.SINGLE;
            filterGroup.setName(Language.RO, "Carne/Proteina");
            filterGroup.setName(Language.EN, "Meat/Protein");
            // The group key serves both as the map key and as the lookup key used later for every
            // product, so the two spellings must stay identical.
            filterGroup.key = "meat";
            filters.put(filterGroup.key, filterGroup);
            final FilterOption filterOption1;
            (filterOption1 = new FilterOption()).setName(Language.RO, "Carne Porc");
            filterOption1.setName(Language.EN, "Pork");
            // Option ids 1 to 24 are each used exactly once across all five groups. Products store
            // only these ids in filterIds, so an id must stay unique and unchanged for a product's
            // filters to keep meaning the same option.
            filterOption1.id = 1;
            filterOption1.key = "pork";
            final FilterOption filterOption2;
            (filterOption2 = new FilterOption()).setName(Language.RO, "Carne Pui");
            filterOption2.setName(Language.EN, "Chicken");
            filterOption2.id = 2;
            filterOption2.key = "chicken";
            final FilterOption filterOption3;
            (filterOption3 = new FilterOption()).setName(Language.RO, "Vegetarian");
            filterOption3.setName(Language.EN, "Veggie");
            filterOption3.id = 3;
            filterOption3.key = "veggy";
            filterGroup.addOption(filterOption1);
            filterGroup.addOption(filterOption2);
            filterGroup.addOption(filterOption3);
            final FilterGroup allergenGroup = new FilterGroup();
            int allergenDisplay = Display.VISIBLE;
            // Allergens are the only group built with Selection.MULTIPLE; the other four groups
            // use Selection.SINGLE.
            int allergenSelection = Selection.MULTIPLE;
            allergenGroup.setName(Language.RO, "Alergeni");
            allergenGroup.setName(Language.EN, "Alergens");
            allergenGroup.key = "alergen";
            filters.put(allergenGroup.key, allergenGroup);
            final FilterOption filterOption4;
            (filterOption4 = new FilterOption()).setName(Language.RO, "Gluten");
            filterOption4.setName(Language.EN, "Gluten");
            filterOption4.id = 4;
            filterOption4.key = "gluten";
            final FilterOption filterOption5;
            (filterOption5 = new FilterOption()).setName(Language.RO, "Ou");
            filterOption5.setName(Language.EN, "Egg");
            filterOption5.id = 5;
            filterOption5.key = "egg";
            final FilterOption filterOption6;
            (filterOption6 = new FilterOption()).setName(Language.RO, "Soia");
            filterOption6.setName(Language.EN, "Soya");
            filterOption6.id = 6;
            filterOption6.key = "soya";
            final FilterOption filterOption7;
            (filterOption7 = new FilterOption()).setName(Language.RO, "Telina");
            filterOption7.setName(Language.EN, "Celery");
            filterOption7.id = 7;
            filterOption7.key = "celery";
            final FilterOption filterOption8;
            (filterOption8 = new FilterOption()).setName(Language.RO, "Lapte");
            filterOption8.setName(Language.EN, "Milk");
            filterOption8.id = 8;
            filterOption8.key = "milk";
            final FilterOption filterOption9;
            (filterOption9 = new FilterOption()).setName(Language.RO, "Nuca");
            filterOption9.setName(Language.EN, "Walnut");
            filterOption9.id = 9;
            filterOption9.key = "walnut";
            final FilterOption filterOption10;
            (filterOption10 = new FilterOption()).setName(Language.RO, "Fistic");
            filterOption10.setName(Language.EN, "Pistachio");
            filterOption10.id = 10;
            filterOption10.key = "Pistachio";
            // Allergen options are added in the order of ids 10, 9, 8, 7, 5, 4, 6, not in the
            // order they were created.
            allergenGroup.addOption(filterOption10);
            allergenGroup.addOption(filterOption9);
            allergenGroup.addOption(filterOption8);
            allergenGroup.addOption(filterOption7);
            allergenGroup.addOption(filterOption5);
            allergenGroup.addOption(filterOption4);
            allergenGroup.addOption(filterOption6);
            final FilterGroup cuisineGroup = new FilterGroup();
            int cuisineDisplay = Display.VISIBLE;
            int cuisineSelection = Selection.SINGLE;
            cuisineGroup.setName(Language.RO, "Bucatarie");
            cuisineGroup.setName(Language.EN, "Cuisine");
            cuisineGroup.key = "cuisine";
            filters.put(cuisineGroup.key, cuisineGroup);
            final FilterOption filterOption11;
            (filterOption11 = new FilterOption()).setName(Language.RO, "International");
            filterOption11.setName(Language.EN, "International");
            filterOption11.key = "international";
            filterOption11.id = 11;
            cuisineGroup.addOption(filterOption11);
            final FilterOption filterOption12;
            (filterOption12 = new FilterOption()).setName(Language.RO, "Italian");
            filterOption12.setName(Language.EN, "Italian");
            filterOption12.key = "italian";
            filterOption12.id = 12;
            cuisineGroup.addOption(filterOption12);
            final FilterOption filterOption13;
            (filterOption13 = new FilterOption()).setName(Language.RO, "Romanesc");
            filterOption13.setName(Language.EN, "Romanian");
            filterOption13.key = "romanian";
            filterOption13.id = 13;
            cuisineGroup.addOption(filterOption13);
            final FilterOption filterOption14;
            (filterOption14 = new FilterOption()).setName(Language.RO, "Chinezesc");
            filterOption14.setName(Language.EN, "Chinese");
            filterOption14.key = "chinese";
            filterOption14.id = 14;
            cuisineGroup.addOption(filterOption14);
            final FilterOption filterOption15;
            (filterOption15 = new FilterOption()).setName(Language.RO, "Grecesc");
            filterOption15.setName(Language.EN, "Greek");
            filterOption15.id = 15;
            filterOption15.key = "greek";
            cuisineGroup.addOption(filterOption15);
            final FilterOption filterOption16;
            (filterOption16 = new FilterOption()).setName(Language.RO, "Oriental/Mediteranean");
            filterOption16.setName(Language.EN, "Oriental/Mediteranean");
            filterOption16.key = "oriental";
            filterOption16.id = 16;
            cuisineGroup.addOption(filterOption16);
            final FilterGroup preparationGroup = new FilterGroup();
            int preparationDisplay = Display.VISIBLE;
            int preparationSelection = Selection.SINGLE;
            preparationGroup.setName(Language.RO, "Preparare");
            preparationGroup.setName(Language.EN, "Prepare");
            preparationGroup.key = "preparation";
            filters.put(preparationGroup.key, preparationGroup);
            final FilterOption filterOption17;
            (filterOption17 = new FilterOption()).setName(Language.RO, "Rece");
            filterOption17.setName(Language.EN, "Cold");
            filterOption17.key = "cold";
            filterOption17.id = 17;
            preparationGroup.addOption(filterOption17);
            final FilterOption filterOption18;
            (filterOption18 = new FilterOption()).setName(Language.RO, "Fierbinte");
            filterOption18.setName(Language.EN, "Hot/Steamy");
            filterOption18.key = "steamy";
            filterOption18.id = 18;
            preparationGroup.addOption(filterOption18);
            final FilterOption filterOption19;
            (filterOption19 = new FilterOption()).setName(Language.RO, "Usor Picant");
            filterOption19.setName(Language.EN, "Mild Spicy");
            filterOption19.key = "mild_spicy";
            filterOption19.id = 19;
            preparationGroup.addOption(filterOption19);
            final FilterOption filterOption20;
            (filterOption20 = new FilterOption()).setName(Language.RO, "Mai Picant");
            filterOption20.setName(Language.EN, "More Spicy");
            filterOption20.key = "more_spicy";
            filterOption20.id = 20;
            preparationGroup.addOption(filterOption20);
            final FilterOption filterOption21;
            (filterOption21 = new FilterOption()).setName(Language.RO, "Foarte Picant");
            filterOption21.setName(Language.EN, "Very Spicy");
            filterOption21.key = "very_spicy";
            filterOption21.id = 21;
            preparationGroup.addOption(filterOption21);
            final FilterGroup dietGroup = new FilterGroup();
            int dietDisplay = Display.VISIBLE;
            int dietSelection = Selection.SINGLE;
            dietGroup.setName(Language.RO, "Dieta");
            dietGroup.setName(Language.EN, "Diet");
            dietGroup.key = "diet";
            filters.put(dietGroup.key, dietGroup);
            final FilterOption filterOption22;
            (filterOption22 = new FilterOption()).setName(Language.RO, "LowCarb");
            filterOption22.setName(Language.EN, "LowCarb");
            filterOption22.key = "lowcarb";
            filterOption22.id = 22;
            dietGroup.addOption(filterOption22);
            final FilterOption filterOption23;
            (filterOption23 = new FilterOption()).setName(Language.RO, "LowFat");
            filterOption23.setName(Language.EN, "LowFat");
            filterOption23.key = "lowfat";
            filterOption23.id = 23;
            dietGroup.addOption(filterOption23);
            final FilterOption filterOption24;
            (filterOption24 = new FilterOption()).setName(Language.RO, "Keto");
            filterOption24.setName(Language.EN, "Keto");
            filterOption24.key = "keto";
            filterOption24.id = 24;
            dietGroup.addOption(filterOption24);
            // Only the primary language is mandatory. A null or unknown setting here throws
            // NullPointerException or IllegalArgumentException, which the catch below does not
            // handle, although the finally block still runs.
            final Language primary = Language.valueOf(AppSettings3.getSettings().primaryLanguage);
            // The secondary and tertiary languages stay null when their setting is missing or not
            // a Language constant, and the product pass then skips those names.
            Language secondary = null;
            try {
                secondary = Language.valueOf(AppSettings3.getSettings().secondaryLanguage);
            }
            catch (IllegalArgumentException | NullPointerException ex) {}
            Language tertiary = null;
            try {
                tertiary = Language.valueOf(AppSettings3.getSettings().tertiaryLanguage);
            }
            catch (IllegalArgumentException | NullPointerException ex) {}
            // Maps product id to the ProductItem built for it. The menu pass reads this map, so it
            // must be complete before that pass starts.
            final Map products = Collections.synchronizedMap(new LinkedHashMap<>());
            // Maps category item id to its group. With a LinkedHashMap, a repeated id replaces the
            // value but keeps the key's first position, while list below still receives both
            // groups.
            final Map categoryGroups = Collections.synchronizedMap(new LinkedHashMap<>());
            final ArrayList list = new ArrayList<>();
            // The unchecked cast means each element of v must really be a CategoryItem, or a
            // ClassCastException is thrown during iteration.
            for (CategoryItem categoryItem : (Vector<CategoryItem>) v) {
                final CategoryGroup categoryGroup = new CategoryGroup();
                // Categories get a name only in the primary language. Secondary and tertiary names
                // are filled in for products alone.
                categoryGroup.names.put(primary, categoryItem.name);
                final int id = categoryItem.id;
                categoryGroups.put(id, categoryGroup);
                for (CategoryComboItem comboItem : ProductCatalog.getInstance().getComboItems(id)) {
                    final Category category = new Category();
                    category.names.put(primary, comboItem.name);
                    category.id = comboItem.id;
                    new StringBuilder("http://menu-archive.example/emenu/categories/").append(category.id).append(".png");
                    categoryGroup.categories.add(category);
                    for (Product product : ProductCatalog.getInstance().getProducts(comboItem)) {
                        final ProductItem productItem;
                        (productItem = new ProductItem()).setName(primary, product.getName());
                        final Hashtable productAttributes;
                        // The attribute table fetched here, keyed by attribute name, is read again
                        // below for the "calorii" value.
                        Validators.correctString((String) (productAttributes = ProductCatalog.getInstance().getProductAttributeValues(product.getId())).get("gramaj"));
                        final String calories;
                        if (Validators.correctDouble(calories = (String) productAttributes.get("calorii"))) {
                            MathUtils.round(Double.parseDouble(calories), 0);
                        }
                        // The catalogue sale price is stored under the SingleProductSalePOS role.
                        // Menu-specific prices are stored later under DeverTopMenu, so the two
                        // never share a role key.
                        final double price = RestLogic.getInstance().getProductPrice(product.getId());
                        productItem.setProperty(ProductRole.SingleProductSalePOS, ProductProperty.PRICES, Double.valueOf(price));
                        final Map productRoles;
                        // Per-role availability follows two rules. If the product has any role
                        // entries, a role counts as available only when its entry is Boolean.TRUE;
                        // a missing or false entry gives false. For example, a map holding only
                        // SingleProductSalePOS → true leaves every other role unavailable. If the
                        // map is empty, every role is available.
                        if ((productRoles = ProductCatalog.getInstance().getProductRoles(product.getId())).size() > 0) {
                            final ProductRole[] values;
                            for (int length = (values = ProductRole.values()).length, k = 0; k < length; ++k) {
                                final ProductRole productRole = values[k];
                                boolean available = true;
                                final Boolean allowed;
                                // The null check has to come first, because unboxing a missing
                                // entry with !allowed would throw NullPointerException.
                                if ((allowed = (Boolean) productRoles.get(productRole)) == null || !allowed) {
                                    available = false;
                                }
                                productItem.setProperty(productRole, ProductProperty.AVAILABLE_IN_THIS_ROLE, Boolean.valueOf(available));
                            }
                        }
                        else {
                            final ProductRole[] values2;
                            for (int length2 = (values2 = ProductRole.values()).length, l = 0; l < length2; ++l) {
                                productItem.setProperty(values2[l], ProductProperty.AVAILABLE_IN_THIS_ROLE, Boolean.valueOf(true));
                            }
                        }
                        // A secondary-language name is added only when both the text and the
                        // configured language are present; otherwise the product keeps only the
                        // names it already has.
                        if (Validators.correctString(product.getLiber1()) && secondary != null) {
                            productItem.setName(secondary, product.getLiber1());
                        }
                        if (Validators.correctString(product.getLiber2()) && tertiary != null) {
                            productItem.setName(tertiary, product.getLiber2());
                        }
                        // The id is set before the switch below, which selects the filter ids by
                        // productItem.id.
                        productItem.id = product.getId();
                        new StringBuilder("http://menu-archive.example/emenu/products/").append(productItem.id).append(".png");
                        // If the same product id appears under two combo items, each category
                        // lists its own ProductItem, but the map keeps only the later one. Menu
                        // prices are then attached to that one alone.
                        products.put(product.getId(), productItem);
                        category.products.add(productItem);
                        final ArrayList<Integer> filterIds = new ArrayList<Integer>();
                        // Groups and options are looked up by the same keys used when they were
                        // built. If a group key is renamed in only one place, filters.get returns
                        // null and the getOption call on it throws.
                        final FilterGroup filterGroup2 = filters.get("meat");
                        final FilterGroup filterGroup3 = filters.get("alergen");
                        final FilterGroup filterGroup4 = filters.get("diet");
                        final FilterGroup filterGroup5 = filters.get("cuisine");
                        final FilterGroup filterGroup6 = filters.get("preparation");
                        final FilterOption option = filterGroup2.getOption("pork");
                        final FilterOption option2 = filterGroup2.getOption("chicken");
                        final FilterOption option3 = filterGroup2.getOption("veggy");
                        final FilterOption option4 = filterGroup3.getOption("gluten");
                        final FilterOption option5 = filterGroup3.getOption("egg");
                        final FilterOption option6 = filterGroup5.getOption("italian");
                        final FilterOption option7 = filterGroup5.getOption("romanian");
                        final FilterOption option8 = filterGroup6.getOption("steamy");
                        final FilterOption option9 = filterGroup6.getOption("mild_spicy");
                        final FilterOption option10 = filterGroup6.getOption("more_spicy");
                        final FilterOption option11 = filterGroup6.getOption("very_spicy");
                        final FilterOption option12 = filterGroup4.getOption("keto");
                        final FilterOption option13 = filterGroup4.getOption("lowcarb");
                        final FilterOption option14 = filterGroup4.getOption("lowfat");
                        // Fixed filter options for a few specific product ids
                        switch (productItem.id) {
                            // Product 609, for example, gets ids 1 (pork), 3 (veggy), 13
                            // (romanian) and 20 (more_spicy). Any product id not listed keeps an
                            // empty filter list.
                            case 609: {
                                filterIds.add(Integer.valueOf(option.id));
                                filterIds.add(Integer.valueOf(option3.id));
                                filterIds.add(Integer.valueOf(option7.id));
                                filterIds.add(Integer.valueOf(option10.id));
                                break;
                            }
                            case 611: {
                                filterIds.add(Integer.valueOf(option2.id));
                                filterIds.add(Integer.valueOf(option6.id));
                                filterIds.add(Integer.valueOf(option11.id));
                                break;
                            }
                            case 846: {
                                filterIds.add(Integer.valueOf(option5.id));
                                filterIds.add(Integer.valueOf(option4.id));
                                filterIds.add(Integer.valueOf(option14.id));
                                break;
                            }
                            // Product 988 gets the most filters: 2 (chicken), 5 (egg), 4 (gluten),
                            // 24 (keto) and 18 (steamy).
                            case 988: {
                                filterIds.add(Integer.valueOf(option2.id));
                                filterIds.add(Integer.valueOf(option5.id));
                                filterIds.add(Integer.valueOf(option4.id));
                                filterIds.add(Integer.valueOf(option12.id));
                                filterIds.add(Integer.valueOf(option8.id));
                                break;
                            }
                            case 938: {
                                filterIds.add(Integer.valueOf(option9.id));
                                filterIds.add(Integer.valueOf(option13.id));
                                break;
                            }
                            case 621: {
                                filterIds.add(Integer.valueOf(option2.id));
                                filterIds.add(Integer.valueOf(option8.id));
                                filterIds.add(Integer.valueOf(option11.id));
                                break;
                            }
                            default:
                                break;
                        }
                        // The ids are appended to whatever filterIds already holds. The list is
                        // filled once per ProductItem because a new ProductItem is created for
                        // each product visited.
                        productItem.filterIds.addAll(filterIds);
                    }
                }
                // Each group is added to list only after all its categories and products are
                // filled, so products.json nests the products under category groups.
                list.add(categoryGroup);
            }
            // Each menu becomes one MenuSection, named in the primary language with its name
            // passed through AsciiText.format.
            final Vector menus = RestLogic.getInstance().getMenus();
            for (int n5 = 0; n5 < menus.size(); ++n5) {
                final Menu menu;
                final String menuName = AsciiText.format((menu = (Menu) menus.elementAt(n5)).name);
                final MenuSection menuSection;
                (menuSection = new MenuSection()).names.put(primary, menuName);
                final ProductRole deverTopMenu = ProductRole.DeverTopMenu;
                final Vector menuItems = RestLogic.getInstance().getMenuItems(menu.id);
                for (int n6 = 0; n6 < menuItems.size(); ++n6) {
                    final MenuItem menuItem;
                    final String itemName = AsciiText.format((menuItem = (MenuItem) menuItems.elementAt(n6)).name);
                    final MenuGroup menuGroup;
                    (menuGroup = new MenuGroup()).setName(primary, itemName);
                    // The group is attached to the section before its entries are added, so the
                    // groups keep the order of the menu items even when an item has no products.
                    menuSection.addGroup(menuGroup);
                    final Vector selections;
                    if ((selections = RestLogic.getInstance().getMenuProducts(menu.id, menuItem.id)).size() > 0) {
                        for (int n7 = 0; n7 < selections.size(); ++n7) {
                            final ProductSelection productSelection = (ProductSelection) selections.elementAt(n7);
                            // Products are looked up by the id built in the category pass, so only
                            // products reached through a type 1 category can be found here; the
                            // others are left out of the menu.
                            final ProductItem productItem = (ProductItem) products.get(productSelection.productId);
                            if (productItem == null) {
                                continue;
                            }
                            // The weight modifier and price come from the selection, not from the
                            // catalogue, so the same product can carry menu values that differ
                            // from its SingleProductSalePOS price.
                            final double weightModifier = productSelection.weightModifier;
                            final double price = productSelection.price;
                            // These properties go onto the ProductItem shared with the category
                            // lists. When several selections refer to the same product,
                            // setProperty is called for each of them in order, and the last call
                            // comes from the last selection processed.
                            productItem.setProperty(deverTopMenu, ProductProperty.PRICES, Double.valueOf(price));
                            productItem.setProperty(deverTopMenu, ProductProperty.WEIGHT_MODIFIER, Double.valueOf(weightModifier));
                            AsciiText.format(productSelection.notes);
                            final MenuEntry menuEntry = new MenuEntry();
                            // The entry holds only the product id, so a reader of menus.json
                            // resolves the product through the ids in products.json.
                            menuEntry.productId = Integer.valueOf(productItem.id);
                            menuGroup.addEntry(menuEntry);
                        }
                    }
                }
                final MenuGroup menuGroup2;
                (menuGroup2 = new MenuGroup()).setName(primary, "Toate produsele");
                menuSection.addGroup(menuGroup2);
                for (Integer categoryId : (Set<Integer>) categoryGroups.keySet()) {
                    final MenuEntry categoryEntry = new MenuEntry();
                    // These entries set categoryGroupId instead of productId, so a group can mix
                    // product references and category references.
                    categoryEntry.categoryGroupId = categoryId;
                    menuGroup2.addEntry(categoryEntry);
                }
                menuDocument.menus.add(menuSection);
            }
            // Gson writes the map as a JSON object keyed by group key, in the map's insertion
            // order.
            final String json = Database.getGson().toJson(filters);
            System.out.println(new StringBuilder("FILTERS\n").append(json).toString());
            // All three files go to the same temp directory under fixed names, and each is written
            // right after its JSON is printed.
            FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "filters.json", json);
            // The list is serialized only after the menu pass, which has already called
            // setProperty on the same ProductItem objects reached through it.
            final String json2 = Database.getGson().toJson(list);
            System.out.println(new StringBuilder("PRODUCTS\n").append(json2).toString());
            FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "products.json", json2);
            final String json3 = Database.getGson().toJson(menuDocument);
            System.out.println(new StringBuilder("MENUS\n").append(json3).toString());
            FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "menus.json", json3);
        }
        catch (SQLException | IOException ex) {
            // After logging, the method returns, but the finally block still commits and closes
            // the connection.
            Logger.logException(database, ex);
            return;
        }
        finally {
            try {
                // Commit runs on both the success path and the error path. A commit failure is
                // only logged, so close is still reached.
                database.connection.commit();
            }
            catch (SQLException ex7) {
                Logger.logException(database, ex7);
            }
            database.connection.close();
        }
    }
}
