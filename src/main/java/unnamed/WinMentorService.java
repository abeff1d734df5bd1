/*
 * Writes supplier invoices with their NIR lines into a WinMentor import file, and reads WinMentor
 * article lists back into stock items. The export looks up each invoice's NIR and its lines
 * through DbManager, then commits and releases that connection whether writing worked or not. The
 * import creates or finds stock items and sets prices through StockLogic, commits once on the
 * connection pool, and rolls back on a read or database error.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;


import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * Exports supplier invoices with their NIR lines as a WinMentor import file (incoming invoices,
 * text with [sections] and key=value lines), under export/ in the current folder.
 */
public final class WinMentorService {

    private static WinMentorService instance;

    private WinMentorService() {
    }

    public static synchronized WinMentorService getInstance() {
        if (instance == null) {
            instance = new WinMentorService();
        }
        return instance;
    }

    // calea fisierului scris, sau null (cu mesaj) la eroare
    public String export(JComponent parent, Vector rows) {
        DbManager manager = DbManager.getInstance();
        File dir = new File(FileUtils.getCurrentDir(), "export");
        dir.mkdirs();
        // The name carries the current date and time, so each export writes a new file instead of
        // replacing the last one.
        File file = new File(dir, "winmentor_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".txt");
        try (PrintWriter out = new PrintWriter(file, "windows-1250")) {
            out.println("[InfoPachet]");
            out.println("TipDocument=FACTURA INTRARE");
            out.println("TotalFacturi=" + rows.size());
            for (int i = 0; i < rows.size(); i++) {
                FacturaRow row = (FacturaRow) rows.get(i);
                Nir nir = manager.getNirForFactura(row.idFactura);
                // An invoice without a NIR is still written, with TotalArticole=0 and an empty
                // items section.
                Vector<NirEntryFull> lines = nir == null ? new Vector<NirEntryFull>() : manager.getNirLines(nir.getId());
                out.println();
                // Sections are numbered from 1, so the third row becomes [Factura_3] and
                // [Items_3].
                out.println("[Factura_" + (i + 1) + "]");
                out.println("NrDoc=" + row.nrFactura);
                out.println("Data=" + Formatters.DOTTED_DATE_FORMAT_RO.format(row.dataEmiterii));
                out.println("CodFurnizor=" + row.idFurnizor);
                out.println("NrNir=" + row.nrNir);
                out.println("TotalArticole=" + lines.size());
                out.println("[Items_" + (i + 1) + "]");
                for (int j = 0; j < lines.size(); j++) {
                    NirEntryFull line = lines.get(j);
                    // One item per NIR line: ingredient id, unit, quantity, the getPpuc value and
                    // warehouse, separated by semicolons.
                    out.println("Item_" + (j + 1) + "=" + line.getIngredientId() + ";" + line.getUm() + ";" + line.getCant() + ";"
                            + line.getPpuc() + ";" + line.getMagazie());
                }
            }
        } catch (IOException e) {
            Logger.logException(this, e);
            Dialogs.errorDialog(parent, e.getMessage(), Messages.eroare);
            return null;
        } finally {
            // Runs after success and after an IOException alike, so the connection used by the
            // lookups is given back either way.
            manager.db.commit();
            manager.db.release();
        }
        return file.getAbsolutePath();
    }

    // toate facturile furnizorilor
    public String export(javax.swing.JPanel parent) {
        // Timestamp 0 and the year 3000 bound the search, so any invoice dated between them is
        // exported.
        return export(parent, DbManager.getInstance().searchFacturi(-1, new java.sql.Timestamp(0),
                java.sql.Timestamp.valueOf("3000-01-01 00:00:00"), -1, -1, null));
    }

    /**
     * Takes in the articles of a WinMentor file, written like its export: lines key=Cod;Denumire;
     * UM;PretVanzare (the price may be missing) under [sections]. Each article becomes a stock item
     * (found by its code, else added) sold at that price from now on. What can not be read goes to
     * errors; the articles read are kept.
     */
    public void importArticles(String path, javax.swing.JPanel parent, Vector<String> errors) {
        ro.ixsanix.stocks.StockLogic stocks = ro.ixsanix.stocks.StockLogic.getInstance();
        java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
        try {
            java.util.List<String> lines = java.nio.file.Files.readAllLines(new File(path).toPath(), java.nio.charset.Charset.forName("windows-1250"));
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("[")) {
                    continue;
                }
                // When the line has no '=', eq is -1 and the whole line is split; the eq < 0 test
                // below then rejects it.
                Vector<String> f = TextUtils.split(line.substring(eq + 1), ';');
                // A line is rejected under its 1-based number when it has fewer than three fields,
                // or a fourth field that is not a number. For example, Articol_2=gresit on the
                // third line gives one field and the error Linia 3.
                if (eq < 0 || f.size() < 3 || f.size() > 3 && !ro.prinezo.utils.noarch.Validators.correctDouble(f.get(3).trim())) {
                    errors.add("Linia " + (i + 1) + " nu poate fi citita: " + line);
                    continue;
                }
                // Fields past the fourth are ignored.
                int stockId = stocks.findOrAddStock(f.get(0).trim(), f.get(1).trim(), f.get(2).trim());
                if (f.size() > 3) {
                    stocks.setPrice(stockId, Double.parseDouble(f.get(3).trim()), now);
                }
            }
            // A single commit after the loop covers every article written in this run.
            ConnectionPool.getInstance().commit();
        } catch (IOException | java.sql.SQLException e) {
            Logger.logException(this, e);
            ConnectionPool.getInstance().rollback();
            errors.add("Import esuat: " + e.getMessage());
        } finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }
}
