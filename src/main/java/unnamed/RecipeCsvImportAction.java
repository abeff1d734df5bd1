package unnamed;

import javax.swing.JPanel;

/**
 * Adds to the recipes of the products the ingredients of a file (the stock items are added when
 * missing), as the second file of the Nessus import does.
 */
public final class RecipeCsvImportAction extends TableImportAction {

    public RecipeCsvImportAction(JPanel panel) {
        super(panel, "cod produs|ingredient|um|cantitate", "csv");
    }

    @Override
    protected void importFile(String path) throws Exception {
        ImportContext ic = new ImportContext();
        // Both passes read the same file, the sales loader first and then the stock loader.
        ic.importTable(path, new SalesTableLoader());
        ic.importTable(path, new StockTableLoader());
    }
}
