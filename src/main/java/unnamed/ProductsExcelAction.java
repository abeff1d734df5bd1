/*
 * Exports the recipe panel's table rows to an Excel file the user chooses. actionPerformed gets
 * the destination and passes the rows to Dialogs.writeExcel, with this object as the
 * SheetRowWriter. As that writer it supplies the headers, the start row, the section name and each
 * row's cells. Success or failure is then shown to the user in a dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;
import ro.prinezo.utils.noarch.Logger;

/**
 * Writes the section's products (subcategory, product, code, price, internal use) into an Excel
 * file the user picks.
 */
public final class ProductsExcelAction implements ActionListener, SheetRowWriter {

    private final RecipesPanel panel;

    public ProductsExcelAction(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String fileName = Dialogs.getSaveDialogLocation(panel, Messages.alegetiFisierulDestinatie, "xls");
        // A null name means the save dialog was dismissed, so nothing is written and no message
        // appears.
        if (fileName != null) {
            try {
                Dialogs.writeExcel(new File(fileName), RecipesPanel.getTableModel(panel).data, this,
                        new Hashtable<String, String>());
                Dialogs.okDialog(panel, "Export efectuat: " + fileName, Messages.succes);
            } catch (IOException | WriteException ex) {
                Logger.logException(this, ex);
                Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.eroare);
            }
        }
    }

    @Override
    public void writeRow(Object data, WritableSheet sheet, int currentRow) {
        // Each data element must be a RecipeRow. The five cells follow the order of getHeaders:
        // subcategory and name as text, code and price as numbers, then da or nu for internal use.
        RecipeRow r = (RecipeRow) data;
        try {
            sheet.addCell(new Label(0, currentRow, r.subcategory));
            sheet.addCell(new Label(1, currentRow, r.name));
            sheet.addCell(new jxl.write.Number(2, currentRow, r.cod));
            sheet.addCell(new jxl.write.Number(3, currentRow, r.price));
            sheet.addCell(new Label(4, currentRow, r.uzIntern ? "da" : "nu"));
        } catch (WriteException ex) {
            Logger.logException(this, ex);
        }
    }

    @Override
    public String[] getHeaders() {
        return new String[]{Messages.categorie, Messages.produs, "Cod", Messages.pret, Messages.uzIntern};
    }

    @Override
    public int getStartRow(WritableSheet sheet) {
        return 0;
    }

    @Override
    public String getName() {
        // The writer's name is the name of the panel's current section.
        return RecipesPanel.getSectie(panel).name;
    }

    @Override
    public void onSheetWritten(WritableSheet sheet, int infoBeginsAt, int footerAt, int titlesAt) {
    }
}
