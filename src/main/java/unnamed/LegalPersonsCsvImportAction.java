package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Adds the companies of a file as partners (suppliers and clients); a CUI already known is left
 * as it is.
 */
public final class LegalPersonsCsvImportAction extends TableImportAction {

    public LegalPersonsCsvImportAction(JPanel panel) {
        super(panel, "denumire|cui|nr. reg. com.|adresa|localitate|banca|iban", "csv");
    }

    // firmele din tabel, in ordinea coloanelor de mai sus
    static void importPartners(String path, char separator, boolean titles) throws Exception {
        for (Vector<String> row : ImportContext.readTable(path, separator, titles)) {
            // Short rows are padded with empty fields so all seven columns can be read. Fields
            // past the seventh are ignored.
            while (row.size() < 7) {
                row.add("");
            }
            // A negative answer stops the import at this row, and the rows after it are not read.
            if (ImportContext.partner(row.get(0), row.get(1), row.get(2), row.get(3), row.get(4), row.get(5), row.get(6)) < 0) {
                throw new IllegalStateException("Firma nu a putut fi salvata: " + row.get(0));
            }
        }
    }

    @Override
    protected void importFile(String path) throws Exception {
        importPartners(path, '|', false);
    }
}
