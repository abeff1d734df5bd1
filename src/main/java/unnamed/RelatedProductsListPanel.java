/*
 * Single-column, read-only table of the products linked to the one loaded in an AddRecipePanel,
 * shown as text by RelatedProductsTableModel. loadRows asks the ProductCatalog for the related
 * products, or returns an empty Vector when no product is loaded. doStuff builds the UI without a
 * footer and then attaches the popup menu that removes links.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

public final class RelatedProductsListPanel extends AbstractListPanel {
    /**
     * Package-visible so that RelatedProductsMouseAdapter and RemoveRelatedProductListener can
     * reach the current product.
     */
    final AddRecipePanel recipePanel;


/**
 * RelatedProductsListPanel.
 * @param recipePanel
 */
    public RelatedProductsListPanel(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    /**
     * createTableModel.
     * @return 
     */
    @Override
    public final ObjectTableModel createTableModel() {
        tm = new ObjectTableModel(new String[]{
            Messages.produseRelated
        },
          new Class[]{
            String.class,},
          new RelatedProductsTableModel());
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
     *
     * @return produsele legate de produsul curent
     */
    @Override
    public final Vector loadRows() {
        if (AddRecipePanel.getProduct(recipePanel)!=null)
            return ProductCatalog.getInstance().getRelatedProducts(AddRecipePanel.getProduct(recipePanel));
        else
            return new Vector();
    }

    /**
     * doStuff.
     */
    @Override
    public final void doStuff() {
        buildUI(false);
        
        table.addMouseListener(
            new RelatedProductsMouseAdapter(this));
    }
}
