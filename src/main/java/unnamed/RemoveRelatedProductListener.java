/*
 * Deletes the link between the product in the recipe panel and one related product chosen from a
 * popup menu. It binds the base product id and the related product id to the catalog's prepared
 * delete statement, executes it and commits, rolling back on SQLException. It then hides the menu
 * and reloads the related-products table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JPopupMenu;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.prinezo.utils.noarch.Logger;

final class RemoveRelatedProductListener implements ActionListener {

    private RelatedProductsMouseAdapter mouseHandler;
    private Product product;
    private JPopupMenu popupMenu;


/**
 * RemoveRelatedProductListener.
 * @param relatedProductsMouseAdapter
 * @param product
 * @param popupMenu
 */
    RemoveRelatedProductListener(
      RelatedProductsMouseAdapter relatedProductsMouseAdapter,
      Product product, JPopupMenu popupMenu) {
        this.mouseHandler = relatedProductsMouseAdapter;
        this.product = product;
        this.popupMenu = popupMenu;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ProductCatalog pCatalog = ProductCatalog.getInstance();
        // Assumes a product is loaded; RelatedProductsMouseAdapter opens the menu only when one is
        // present.
        int baseProductId = AddRecipePanel.getProduct(mouseHandler.relatedPanel.recipePanel).getId();
        int productId = product.getId();
        
        // sterge legatura din baza de date
        try {
            CategoriesImpl categories = pCatalog.getCategories();

            categories.deleteRelatedProduct.setInt(1, baseProductId);
            categories.deleteRelatedProduct.setInt(2, productId);

            categories.deleteRelatedProduct.execute();
            
            pCatalog.db.commit();
        } catch (SQLException ex) {
            Logger.logException(pCatalog, ex);
            try {
                // A failed rollback is only logged; either way the finally block closes the
                // connection and the table refresh below still runs.
                pCatalog.db.rollback();
            } catch (SQLException ex1) {
                Logger.logException(pCatalog, ex1);
            }
        } finally {
            pCatalog.db.close();
        }
        
        popupMenu.setVisible(false);
        mouseHandler.relatedPanel.refreshData();
    }

}
