/*
 * Imports a pipe-separated file in which each row names a product by its code, followed by its new
 * barcodes. All the barcodes stored for that product are replaced.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.db.CategoriesImpl;

/**
 * Replaces the barcodes of the products listed in a file, one product a line.
 */
public final class BarcodeChangeAction extends TableImportAction {

    public BarcodeChangeAction(JPanel panel) {
        super(panel, "cod produs|cod de bare|cod de bare...", "csv");
    }

    @Override
    protected void importFile(String path) throws Exception {
        CategoriesImpl dao = ProductCatalog.getInstance().getCategories();
        for (Vector<String> row : ImportContext.readTable(path, '|', false)) {
            int productId = ImportContext.findProduct(row.get(0));
            // An unknown product code stops the import with an exception at that row.
            if (productId < 0) {
                throw new IllegalArgumentException("Produs necunoscut: " + row.get(0));
            }
            // Deleting first means the product keeps exactly the listed barcodes. A row with only
            // a product code leaves it with none.
            dao.deleteBarcodesByProduct.setInt(1, productId);
            dao.deleteBarcodesByProduct.execute();
            for (String barcode : row.subList(1, row.size())) {
                dao.insertBarcode.setInt(1, productId);
                dao.insertBarcode.setString(2, barcode);
                dao.insertBarcode.execute();
            }
        }
    }
}
