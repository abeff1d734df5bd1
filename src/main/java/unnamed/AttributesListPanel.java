/*
 * Lists the attributes of the product loaded in an AddRecipePanel as a two-column table of
 * attribute and value, with cells supplied by AttributesTableModel. loadRows asks the
 * ProductCatalog singleton for the rows by product id. createTableModel combines the column
 * titles, a two-decimal money format and that cell model. doStuff builds the UI without a footer,
 * since createFooterPanel returns null.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

/**
 * Un JPanel care gestioneaza partea de atribute.
 */
public final class AttributesListPanel extends AbstractListPanel {
    final AddRecipePanel recipePanel;


/**
 * AttributesListPanel.
 * @param recipePanel
 */
    public AttributesListPanel(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    private static String[] columnNames() {
        return new String[]{Messages.atribut,
            Messages.valoare};
    }

    /**
     * 
     * @return atributele produsului curent
     */
    @Override
    public final Vector loadRows() {
        // With no product loaded, the id stays -1 and the catalog is queried with that value.
        int id = -1;
        if (AddRecipePanel.getProduct(recipePanel) != null) {
            id = AddRecipePanel.getProduct(recipePanel).getId();
        }
        
        return ProductCatalog.getInstance().getProductAttributes(id);
    }

    /**
     * createTableModel.
     * @return 
     */
    @Override
    public final ObjectTableModel createTableModel() {
        String[] columns = AttributesListPanel.columnNames();
        AttributesListPanel.columnNames();
        tm = new ObjectTableModel(columns,
          MoneyFormat.getFormat(2),
          new AttributesTableModel());
        return tm;
    }

    /**
     * createFooterPanel.
     * @return 
     */
    @Override
    public final JPanel createFooterPanel() {
        return null;
    }

    /**
     * doStuff.
     */
    @Override
    public final void doStuff() {
        buildUI(false);
    }
}
