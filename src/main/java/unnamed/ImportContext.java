package unnamed;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * What the imports of the actions screen share: the defaults of the new records, the recipe found
 * for each product code between the passes over a recipe table, and the finding or adding of
 * sections, subcategories, products, partners and NIR lines.
 */
public class ImportContext {

    // cota de TVA a subcategoriilor noi: prima cota definita
    public final ModificationRecord defaults;

    // reteta (produse_reteta.id) fiecarui cod de produs, gasita de SalesTableLoader
    public final Hashtable<String, Integer> recipes = new Hashtable<String, Integer>();

    public ImportContext() {
        Vector<ModificationRecord> rates = TaxLogic.getInstance().getAll();
        // With no rates defined, a record of id -1 is used, so new subcategories get VAT id -1.
        defaults = rates.isEmpty() ? new ModificationRecord(-1, 0, "") : rates.get(0);
    }

    /**
     * Hands each non-blank line of the file, split on '|', to the loader, on the thread's unit of
     * work, which the caller ends. A read error is only logged.
     */
    public void importTable(String file, TableLoader loader) throws SQLException {
        try {
            // An IOException ends the file after the lines already loaded; a SQLException from the
            // loader goes to the caller.
            for (Vector<String> fields : readTable(file, '|', false)) {
                loader.load(this, fields);
            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /** The non-blank lines of a text table split on the separator, without its title line if asked. */
    public static Vector<Vector<String>> readTable(String file, char separator, boolean titles) throws IOException {
        Vector<Vector<String>> rows = new Vector<Vector<String>>();
        // FileReader decodes with the platform's default charset.
        try (LineNumberReader lnr = new LineNumberReader(new FileReader(file))) {
            for (String line = lnr.readLine(); line != null; line = lnr.readLine()) {
                if (Validators.correctString(line) && !(titles && lnr.getLineNumber() == 1)) {
                    Vector<String> fields = new Vector<String>();
                    for (String field : TextUtils.split(line.trim(), separator)) {
                        // Fields are trimmed one by one after the whole line is trimmed.
                        fields.add(field.trim());
                    }
                    rows.add(fields);
                }
            }
        }
        return rows;
    }

    /** The active product with this code: its sync code (an outside program's code), else its own code; -1 for none. */
    public static int findProduct(String code) throws SQLException {
        // Only status 1 products match. A cod_sync match comes before a cod match, then the lowest
        // id. The cast lets code "12" match cod 12.
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                "select id from products where (cod_sync = ? or cast(cod as varchar) = ?) and status = 1 "
                        + "order by case when cod_sync = ? then 0 else 1 end, id")) {
            ps.setString(1, code);
            ps.setString(2, code);
            ps.setString(3, code);
            ResultSet rs = ps.executeQuery();
            int id = rs.next() ? rs.getInt(1) : -1;
            rs.close();
            return id;
        }
    }

    /** The subcategory of this name in the section of this name, both added when missing. */
    public int subcategory(String section, String name) throws SQLException {
        ProductCatalog catalog = ProductCatalog.getInstance();
        // Looked up by both names, so the same subcategory name in another section is a different
        // subcategory.
        CategoryComboItem sub = catalog.findProduct(name, section);
        if (sub != null) {
            return sub.id;
        }
        CategoryItem si = catalog.findCategory(section);
        // A missing section is added with empty extra fields.
        int sectionId = si == null ? catalog.addCategory(section, "", "") : si.id;
        // New subcategories are white and take the default VAT record's id.
        return catalog.addCategory(sectionId, name, Color.WHITE.getRGB(), String.valueOf(sectionId), defaults.id, false, 0.0).id;
    }

    /**
     * The product with this code, its recipe's price set to price; when missing it is added with
     * this code (its code too when the code is a number) and price in the subcategory. Returns
     * its id.
     */
    public int product(String section, String subcategory, String name, double price, String code) throws SQLException {
        RestLogic logic = RestLogic.getInstance();
        int id = findProduct(code);
        // Only a positive id counts as found.
        if (id > 0) {
            // An existing product only has its recipe's price changed; its name and subcategory
            // stay as they are.
            logic.updatePrice(logic.getRestProducts().findRecipeIdByProduct(id), price, false);
            return id;
        }
        // A numeric code becomes the product code too, e.g. "1205" gives 1205; otherwise the
        // catalog's next code is used.
        int cod = Validators.correctInteger(code) ? Integer.parseInt(code) : ProductCatalog.getInstance().nextProductCode();
        logic.addRecipe(subcategory(section, subcategory), name, price, new Vector(), cod, name, section, "", "", "", false, true,
                false, new Vector(), null, code, new Vector(), 1);
        // Looked up again by code to get the new id, which is -1 if no active product matches
        // after the add.
        return findProduct(code);
    }

    /** Adds the stock item to the product's recipe, quantity per product. */
    public static void recipeLine(int productId, int stockId, double quantity) throws SQLException {
        ro.ixsanix.restaurant.store.cl.RestProductsImpl dao = RestLogic.getInstance().getRestProducts();
        dao.insertRecipe(dao.findRecipeIdByProduct(productId), stockId, 0, quantity);
    }

    /** The client id of the company with this CUI; added (a supplier and a client) when missing, -1 when it can not be. */
    public static int partner(String name, String cui, String j, String address, String city, String bank, String iban) {
        // Matched by CUI only; an existing partner's other details are not updated.
        for (ro.ixsanix.utils.Client c : AccountService.getInstance().getClients()) {
            if (c instanceof ClientPersJuridica && cui.equals(((ClientPersJuridica) c).getCui())) {
                return c.getId();
            }
        }
        ClientPersJuridica pj = new ClientPersJuridica();
        pj.setCompanyName(name);
        pj.setCui(cui);
        pj.setJ(j);
        pj.setAddress1(address);
        pj.setCity(city);
        pj.setBank(bank);
        pj.setBankIban(iban);
        return AccountService.getInstance().addClient(pj, "1,2");
    }

    /** A NIR line in the stock item's own unit that sells at the buy price, its VAT rate (a fraction) given. */
    public static NirEntryFull nirLine(int stockId, String name, String um, double quantity, double price, double vatRate,
            int warehouseId) {
        // The buy price is also the price without VAT, and both VAT amounts are rounded to 2
        // decimals. For example, quantity 3, price 10 and rate 0.19 give 11.9 with VAT and 5.7
        // VAT.
        return new NirEntryFull(0, 0, stockId, name, um, quantity, price, 0, price, MathUtils.round(price * (1 + vatRate), 2),
                MathUtils.round(quantity * price * vatRate, 2), StockLogic.getInstance().findStock(stockId).getIdUnit(), 0, warehouseId, "",
                DbManager.getInstance().findTvaId(vatRate));
    }
}
