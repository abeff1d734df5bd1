package unnamed;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Formatters;

/**
 * Takes in the goods entries exported by Ciel (CSV, ';', a title line): the lines of each
 * document of a supplier (known by its CUI) become an invoice with its NIR in the first
 * warehouse; the articles are added to the stock when their code is new.
 */
public final class GoodsEntryCielImportAction extends TableImportAction {

    public GoodsEntryCielImportAction(JPanel panel) {
        // These are the column titles of the expected file; the file's first row is skipped as
        // titles.
        super(panel, "Numar;Data (zz.ll.aaaa);CUI furnizor;Cod articol;Denumire;UM;Cantitate;Pret achizitie;Cota TVA % (primul rand: titluri)", "csv");
    }

    // clientul cu acest CUI, care trebuie sa existe
    static int supplier(String cui) {
        // Only companies match, and the CUI must be equal exactly. An unknown CUI on any row stops
        // the import before any NIR is saved, because importFile resolves every row before it
        // calls saveNirs.
        for (ro.ixsanix.utils.Client c : AccountService.getInstance().getClients()) {
            if (c instanceof ro.ixsanix.clienti.ClientPersJuridica && cui.equals(((ro.ixsanix.clienti.ClientPersJuridica) c).getCui())) {
                return c.getId();
            }
        }
        throw new IllegalArgumentException("Furnizor necunoscut: " + cui);
    }

    /**
     * One NIR per document (key: supplier id, number and date joined by ';') from the rows
     * (article code, name, unit, quantity, price, VAT %) gathered under it.
     */
    static void saveNirs(LinkedHashMap<String, Vector<String[]>> documents) throws Exception {
        // Every NIR of the import goes to the first warehouse StockLogic lists.
        int warehouseId = StockLogic.getInstance().getWarehouses().get(0).id;
        for (String key : documents.keySet()) {
            // The -1 limit keeps empty fields. doc[2] is the Timestamp's own text, which
            // Timestamp.valueOf reads back.
            String[] doc = key.split(";", -1);
            Vector<NirEntryFull> lines = new Vector<NirEntryFull>();
            for (String[] a : documents.get(key)) {
                // An article whose code is new is added to the stock here, before its NIR line is
                // made.
                int stockId = StockLogic.getInstance().findOrAddStock(a[0], a[1], a[2]);
                // The VAT column is a percent: 19 becomes a rate of 0.19.
                lines.add(ImportContext.nirLine(stockId, a[1], a[2], NumberParser.parseDouble(a[3]), NumberParser.parseDouble(a[4]),
                        NumberParser.parseDouble(a[5]) / 100, warehouseId));
            }
            // Commits before each save, so work done for earlier documents stays committed if a
            // later save fails.
            ConnectionPool.getInstance().commit();
            // A negative result means this NIR was not saved. Earlier documents stay saved and
            // later ones are not tried.
            if (DbManager.getInstance().saveNir(null, Integer.parseInt(doc[0]), doc[1], Timestamp.valueOf(doc[2]), -1, 2, lines) < 0) {
                throw new IllegalStateException("NIR-ul documentului " + doc[1] + " nu a putut fi salvat");
            }
        }
    }

    @Override
    protected void importFile(String path) throws Exception {
        // LinkedHashMap keeps the documents in file order and gathers the rows of one document
        // even when they are not adjacent.
        LinkedHashMap<String, Vector<String[]>> documents = new LinkedHashMap<String, Vector<String[]>>();
        for (Vector<String> r : ImportContext.readTable(path, ';', true)) {
            Timestamp date = new Timestamp(Formatters.DOTTED_DATE_FORMAT_RO.parse(r.get(1)).getTime());
            // Supplier, number and date together make a document, so the same number with another
            // date is a separate NIR.
            String key = supplier(r.get(2)) + ";" + r.get(0) + ";" + date;
            documents.computeIfAbsent(key, k -> new Vector<String[]>())
                    .add(new String[] {r.get(3), r.get(4), r.get(5), r.get(6), r.get(7), r.get(8)});
        }
        saveNirs(documents);
    }
}
