package unnamed;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Takes in the stock exported by Magister per supplier (CSV, ';', a title line) as the opening
 * stock: one NIR "Stoc initial" per supplier (known by its CUI) in the first warehouse.
 */
public final class MagisterStockSuppliersImportAction extends TableImportAction {

    public MagisterStockSuppliersImportAction(JPanel panel) {
        super(panel, "CUI furnizor;Cod articol;Denumire;UM;Cantitate;Pret achizitie;Cota TVA % (primul rand: titluri)", "csv");
    }

    @Override
    protected void importFile(String path) throws Exception {
        // One timestamp for the whole file, so all rows of a supplier share one document key.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        LinkedHashMap<String, Vector<String[]>> documents = new LinkedHashMap<String, Vector<String[]>>();
        for (Vector<String> r : ImportContext.readTable(path, ';', true)) {
            // The key is "supplier;Stoc initial;timestamp". Rows of the same supplier join one
            // NIR, in the order the supplier first appears in the file.
            documents.computeIfAbsent(GoodsEntryCielImportAction.supplier(r.get(0)) + ";Stoc initial;" + now, k -> new Vector<String[]>())
                    .add(new String[] {r.get(1), r.get(2), r.get(3), r.get(4), r.get(5), r.get(6)});
        }
        GoodsEntryCielImportAction.saveNirs(documents);
    }
}
