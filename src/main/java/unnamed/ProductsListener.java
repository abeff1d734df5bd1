/*
 * On every event, whatever object it carries, replaces the panel's table rows with the products
 * read for the panel's current section.
 */
package unnamed;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * Reloads a recipe list when the products change.
 */
public final class ProductsListener implements Listener {

    private final RecipesPanel panel;

    public ProductsListener(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEvent(Object object) {
        RecipesPanel.getTableModel(panel).setRows(
                RecipesPanel.getLogic(panel).getProducts(RecipesPanel.getSectie(panel).id, -1));
    }
}
