/*
 * Starts the program with the food tablet server on loopback port 18093 and plays the tablet. It
 * sends JSON-RPC 2.0 requests over HTTP and checks the replies and the database rows they produce.
 * Class setup clears and seeds, under fixed ids, a location, a table, a user in the front-office
 * group, two categories, a product priced 7.5, a payment type mapped to CASHT and an API key. It
 * then starts the program once for all tests. The tests cover a master data download and a paid
 * order upload, a failing upload, adding a company with sync times, and uploading a category and
 * product with tablet-side negative ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FoodTabletServerTest {

    /**
     * This key is seeded into mobilepos_schema_apikeys, and each call passes it as its last
     * parameter.
     */
    static final String KEY = "TABLET-KEY";

    /** The tablet's call of a server method (JSON-RPC over HTTP on loopback); its result. */
    static JsonElement call(String method, Object... params) throws Exception {
        JsonObject reply = send(method, params);
        // Fails with the whole reply as message when it carries no result, for example an error
        // reply; send returns the reply unchecked.
        assertTrue(reply.toString(), reply.has("result"));
        return reply.get("result");
    }

    static JsonObject send(String method, Object... params) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        request.addProperty("id", 1);
        request.addProperty("method", method);
        // Parameters go as a positional array. JsonElement arguments keep their tree, and strings
        // become JSON strings.
        request.add("params", new Gson().toJsonTree(params));
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18093/foodtablet").openConnection();
        // Writing a body turns the request into a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8. An HTTP error status makes getInputStream throw rather
        // than return the body.
        return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Joins the columns of a row with | and ends each row with ;, so one row of two columns reads
     * "a|b;". It returns an empty string for no rows, and a SQL null shows as null.
     */
    static String query(String sql) throws Exception {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.append(';');
            }
            return rows.toString();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        TestDb.open();
        // Clears rows left under the fixed ids by an earlier run, along with every API key and
        // every remoteDevice_ setting, so the sync test reads only its own values.
        TestDb.sql("delete from rest_incasari where id_order in (select id from orders where id_table = 982);"
                + "delete from sales where id_order in (select id from orders where id_table = 982); delete from orders where id_table = 982;"
                + "delete from tables where id = 982; delete from locations where id = 981; delete from users_groups where id_user = 983;"
                + "delete from users where id = 983; delete from categories where id in (984, 988); delete from subcategories where id_category in (984, 988);"
                + "delete from products where id = 986 or label = 'Ceai verde'; delete from produse_reteta where id_product = 986;"
                + "delete from tip_plata where id = 987; delete from mobilepos_schema_apikeys; delete from settings where name like 'remoteDevice_%'");
        TestDb.sql("insert into mobilepos_schema_apikeys values ('" + KEY + "', 'public');"
                + "insert into locations(id, name, cod) values (981, 'Gradina', 'GRD');"
                + "insert into tables(id, label, id_locatie) values (982, 'G1', 981);"
                + "insert into users(id, name, password, login) values (983, 'Tabletist', '1234', 'tab');"
                + "insert into keys(label) select 'group_fo_users' where not exists (select 1 from keys where label = 'group_fo_users');"
                + "insert into groups(id_key) select id from keys where label = 'group_fo_users' and not exists (select 1 from groups g where g.id_key = keys.id);"
                + "insert into users_groups select 983, g.id from groups g join keys k on g.id_key = k.id where k.label = 'group_fo_users';"
                + "insert into categories(id, label) values (984, 'Bar'), (988, 'Bucatarie T');"
                + "insert into subcategories(id, id_category, label) values (985, 984, 'Cafele');"
                + "insert into products(id, label, id_subcategory) values (986, 'Espresso', 985);"
                + "insert into produse_reteta(id_product, sell_price) values (986, 7.5);"
                + "insert into tip_plata(id, name, map_ecr) values (987, 'Numerar T', 'CASHT')");
        TestDb.syncIds("locations", "tables", "users", "categories", "subcategories", "products", "tip_plata");
        AppSettings3.apply(AppSettings.load());
        MainWindow.dbSection = true;
        ModulesTest.programBehindTheLicence().start2(new String[] {"-jettyport", "18082", "-foodtabletport", "18093"}, AppSettings.load());
    }

    @Test
    public void theTabletGetsItsMasterDataAndUploadsAPaidOrder() throws Exception {
        // An unknown key gets a null result rather than an error reply.
        assertTrue(call("getProduse", "NO-SUCH-KEY").isJsonNull());
        assertEquals(Boolean.TRUE, call("reloadData", KEY).getAsBoolean());
        assertTrue(call("getProduse", KEY).toString().contains("{\"pret\":7.5,\"nume\":\"Espresso\",\"activ\":true"));
        assertTrue(call("getUsers", KEY).toString().contains("\"login_name\":\"tab\",\"pin\":\"1234\""));

        JsonObject order = JsonParser.parseString("{\"id_user\":{\"login_name\":\"tab\"},\"id_table\":{},\"protocol\":false,"
                + "\"close_date\":\"2026_12_12_10_30_00_000\"}").getAsJsonObject();
        Object sales = JsonParser.parseString("[{\"id_produs\":{\"id\":986,\"nume\":\"Espresso\"},\"quantity\":2,"
                + "\"pret_original\":7.5,\"pret_redus\":7.0}]");
        Object payments = JsonParser.parseString("{\"CASHT\":10.0}");
        // The parameters are order, sales, location code, user login, payments by ECR code, a
        // tablet-side id, fiscal code and key.
        assertEquals(Boolean.TRUE, call("printOrder", order, sales, "GRD", "tab", payments, "tab-1", "RO123", KEY).getAsBoolean());

        // The barcode joins location code GRD with the close date rewritten as date and time, with
        // dashes inside each part.
        assertEquals("4|GRD_2026-12-12_10-30-00|RO123;", query("select status, barcode, cod_fiscal from orders where id_table = 982"));
        // Quantity 2 at the reduced price 7, with the original 7.5 kept beside it.
        assertEquals("986|2|7|7.5;", query("select id_product, quantity_float, ppu, ppu_original from sales where id_order in "
                + "(select id from orders where id_table = 982)"));
        // 10 paid in cash, the remaining 4 on the first payment type
        assertEquals("987|10;", query("select id_tip_plata, suma from rest_incasari where id_tip_plata = 987 and id_order in "
                + "(select id from orders where id_table = 982)"));
        // The payment rows add up to the order total, 2 × 7 = 14.
        assertEquals("14;", query("select sum(suma) from rest_incasari where id_order in (select id from orders where id_table = 982)"));
    }

    /** An order the server fails on (it has no table) is answered with the error, and the server goes on. */
    @Test
    public void aFailedUploadIsAnsweredWithItsError() throws Exception {
        // The order has no table and the payments object is empty.
        JsonObject reply = send("printOrder", JsonParser.parseString("{\"id_user\":{\"login_name\":\"tab\"}}"),
                JsonParser.parseString("[]"), "GRD", "tab", new JsonObject(), "tab-err", "RO123", KEY);
        // The error reply names the exception class under error.data.class.
        assertEquals(reply.toString(), NullPointerException.class.getName(),
                reply.getAsJsonObject("error").getAsJsonObject("data").get("class").getAsString());
        // A later call still succeeds, so the server kept running after the failure.
        assertEquals(Boolean.TRUE, call("reloadData", KEY).getAsBoolean());
    }

    @Test
    public void theTabletAddsACompanyAndKeepsItsSyncTimes() throws Exception {
        JsonObject company = call("addPersoanaJuridica", JsonParser.parseString("{\"nume\":\"Tableta SRL\",\"cui\":\"RO555\","
                + "\"platitorTVA\":false}"), KEY).getAsJsonObject();
        // The reply has a positive server id and marks the entry as a company.
        assertTrue(company.toString(), company.get("id").getAsInt() > 0 && company.get("societate").getAsBoolean());
        assertEquals(false, company.get("platitorTVA").getAsBoolean());

        String since = call("startSyncOnServer", "t1", KEY).getAsString();
        // The returned time starts with a four-digit year, month and day separated by underscores.
        assertTrue(since, since.matches("\\d{4}_\\d{2}_\\d{2}_.*"));
        // The next sync time is stored when the sync starts; committing copies it into the last
        // sync time for device t1.
        String next = query("select value from settings where name = 'remoteDevice_nextSyncTime_t1'");
        assertEquals(Boolean.TRUE, call("commitSyncOnServer", "t1", KEY).getAsBoolean());
        assertEquals(next, query("select value from settings where name = 'remoteDevice_lastSyncTime_t1'"));
    }

    @Test
    public void theTabletUploadsACategoryAndAProduct() throws Exception {
        // Negative ids are local to the tablet. The reply maps each one, as a string key, to the
        // id the server assigned.
        JsonObject categories = call("uploadCategoriesAndGetIndexes", JsonParser.parseString(
                "[{\"id\":-5,\"nume\":\"Ceaiuri\",\"id_sectie\":{\"id\":988},\"id_tva\":{\"id\":0}}]"), KEY).getAsJsonObject();
        // The uploaded category comes back as a subcategory id, which the product below uses as
        // its category.
        int subcategory = categories.get("-5").getAsInt();
        JsonObject products = call("uploadProductsAndGetIndexes", JsonParser.parseString(
                "[{\"id\":-7,\"nume\":\"Ceai verde\",\"id_categorie\":{\"id\":" + subcategory + "}}]"), KEY).getAsJsonObject();
        // The product is stored with its label under the server-side subcategory id.
        assertEquals("Ceai verde|" + subcategory + ";", query("select label, id_subcategory from products where id = " + products.get("-7").getAsInt()));
    }
}
