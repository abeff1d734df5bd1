package unnamed;

import javax.swing.JPanel;

/**
 * Adds the partners exported by Ciel (CSV, ';', a title line) as suppliers and clients.
 */
public final class LegalPersonsCielImportAction extends TableImportAction {

    public LegalPersonsCielImportAction(JPanel panel) {
        super(panel, "Denumire;CUI;Nr. Reg. Com.;Adresa;Localitate;Banca;Cont (primul rand: titluri)", "csv");
    }

    @Override
    protected void importFile(String path) throws Exception {
        // Ciel files use ';' and a title line, unlike the '|' files without titles handled by the
        // plain import.
        LegalPersonsCsvImportAction.importPartners(path, ';', true);
    }
}
