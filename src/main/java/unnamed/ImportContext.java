package unnamed;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * What an import of menu and recipe tables shares between its passes: the defaults of the new
 * records and the recipe found for each product code.
 */
public class ImportContext {

    // cota de TVA a subcategoriilor noi: prima cota definita
    public final ModificationRecord defaults;

    // reteta (produse_reteta.id) fiecarui cod de produs, gasita de SalesTableLoader
    public final Hashtable<String, Integer> recipes = new Hashtable<String, Integer>();

    public ImportContext() {
        Vector<ModificationRecord> rates = TaxLogic.getInstance().getAll();
        defaults = rates.isEmpty() ? new ModificationRecord(-1, 0, "") : rates.get(0);
    }

    /**
     * Hands each non-blank line of the file, split on '|', to the loader, on the thread's unit of
     * work, which the caller ends. A read error is only logged.
     */
    public void importTable(String file, TableLoader loader) throws SQLException {
        try (LineNumberReader lnr = new LineNumberReader(new FileReader(file))) {
            for (String line = lnr.readLine(); line != null; line = lnr.readLine()) {
                if (Validators.correctString(line)) {
                    loader.load(this, TextUtils.split(line.trim(), '|'));
                }
            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }
}
