/*
 * Callback that refills the recipe panel's price list with ProductCatalog.getPriceList(-1, 1) and
 * then asks AddRecipePanel to reload the list, setting the data before the reload.
 */
package unnamed;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;

public final class PriceListCallback implements Callback {

    private AddRecipePanel recipePanel;
/**
 * PriceListCallback.
 * @param recipePanel
 */
    public PriceListCallback(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    @Override
    public final void execute() {
        AddRecipePanel.getPriceListPanel(recipePanel).
          setData(ProductCatalog.getInstance().getPriceList(-1, 1));
         AddRecipePanel.reloadPriceList(recipePanel);
    }
}
