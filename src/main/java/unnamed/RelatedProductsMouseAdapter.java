/*
 * Opens a one-item delete menu on the related-products table. A press is ignored when its
 * modifiers include button 1, when it falls outside every row, or when no product is loaded.
 * Otherwise the Product at the same row index in the table model data is passed, together with the
 * menu, to RemoveRelatedProductListener.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;

final class RelatedProductsMouseAdapter extends MouseAdapter {

    final RelatedProductsListPanel relatedPanel;


/**
 * RelatedProductsMouseAdapter.
 * @param relatedPanel
 */
    RelatedProductsMouseAdapter(RelatedProductsListPanel relatedPanel) {
        this.relatedPanel = relatedPanel;
    }
    /**
     * mousePressed.
     * @param e
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        // butonul stang nu deschide meniul
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) {
            // Any press whose modifiers include button 1, even with other buttons held, ends here,
            // so only the other buttons open the menu.
            return;
        }
        final JTable table = (JTable) e.getSource();
        final int pct = table.rowAtPoint(e.getPoint());
        if (pct == -1) {
            return;
        }

        if (AddRecipePanel.getProduct(relatedPanel.recipePanel) == null) {
            return;
        }


        final JPopupMenu popupMenu = new JPopupMenu();
        final Product product =
          (Product) relatedPanel.tm.data.get(pct);
        JMenuItem menuItem =
         new JMenuItem(Messages.sterge);
        popupMenu.add(menuItem);

        menuItem.
          addActionListener(
          new RemoveRelatedProductListener(this, product, popupMenu));
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
}
