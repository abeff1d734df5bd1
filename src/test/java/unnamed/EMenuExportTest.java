/*
 * Checks that starting the program with the insidemenu module writes three JSON exports into the
 * temporary directory: filters.json, products.json and menus.json. It first seeds one category,
 * subcategory, product, recipe price, product role, menu, menu item and menu product under fixed
 * ids. It then starts the program and reads each file back, looking for expected fragments.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import com.google.gson.JsonParser;

import ro.prinezo.utils.noarch.FileUtils;

public class EMenuExportTest {

    /**
     * The file is parsed and written out again with Gson, so the fragments below are matched
     * against Gson's compact form and not the file's own spacing.
     */
    static String json(String file) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(FileUtils.getTempDir(), file)))).toString();
    }

    @Test
    public void theStartWritesTheEMenusFiltersProductsAndMenus() throws Exception {
        TestDb.open();
        // Rows under the same fixed ids from an earlier run are deleted first, so the explicit-id
        // inserts below do not clash with them.
        TestDb.sql("delete from categories where id = 951; delete from subcategories where id = 952; delete from products where id = 961;"
                + "delete from produse_reteta where id_product = 961; delete from product_roles where id_product = 961;"
                + "delete from meniuri where id = 971; delete from meniu_items where id = 972; delete from meniu_produse where id_meniu_item = 972");
        TestDb.sql("insert into categories(id, label) values (951, 'Bucataria E');"
                + "insert into subcategories(id, id_category, label) values (952, 951, 'Salate');"
                + "insert into products(id, label, id_subcategory) values (961, 'Salata', 952);"
                + "insert into produse_reteta(id_product, sell_price) values (961, 20);"
                + "insert into product_roles(id_product, role, allowed) values (961, 'SingleProductSalePOS', 1);"
                + "insert into meniuri(id, name) values (971, 'Pranz');"
                + "insert into meniu_items(id, id_meniu, name) values (972, 971, 'Fel 1');"
                + "insert into meniu_produse(id_meniu_item, id_product, price, weight_modifier) values (972, 961, 15, 1.5)");
        TestDb.syncIds("categories", "subcategories", "products", "meniuri", "meniu_items");
        AppSettings3.apply(AppSettings.load());
        MainWindow.dbSection = true;
        // Port 18081 keeps this start apart from the 18082 used by FoodTabletServerTest.
        ModulesTest.programBehindTheLicence().start2(new String[] {"-jettyport", "18081", "-modules", "insidemenu"}, AppSettings.load());

        assertTrue(json("filters.json").startsWith("{\"meat\":{\"names\":{\"RO\":\"Carne/Proteina\",\"EN\":\"Meat/Protein\"},\"key\":\"meat\""));
        String products = json("products.json");
        // The product carries two role entries. SingleProductSalePOS has recipe price 20 and is
        // allowed. DeverTopMenu takes price 15 and weight modifier 1.5 from meniu_produse and is
        // marked unavailable in that role. filterIds is empty.
        assertTrue(products, products.contains("{\"names\":{\"RO\":\"Salata\"},\"id\":961,\"properties\":{"
                + "\"SingleProductSalePOS\":{\"PRICES\":20.0,\"AVAILABLE_IN_THIS_ROLE\":true},"
                + "\"DeverTopMenu\":{\"AVAILABLE_IN_THIS_ROLE\":false,\"PRICES\":15.0,\"WEIGHT_MODIFIER\":1.5}},\"filterIds\":[]}"));
        String menus = json("menus.json");
        assertTrue(menus, menus.contains("{\"names\":{\"RO\":\"Pranz\"},\"groups\":[{\"names\":{\"RO\":\"Fel 1\"},\"entries\":[{\"productId\":961}]}"));
        // The menu also points at category 951 as a category group.
        assertTrue(menus, menus.contains("{\"categoryGroupId\":951}"));
    }
}
