/*
 * ActionCallback form of the recipe refresh: execute calls AddRecipePanel.refreshRecipes on the
 * panel given at construction.
 */
package unnamed;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;

public final class RecipeReloadCallback implements ActionCallback {

    private AddRecipePanel recipePanel;
/**
 * RecipeReloadCallback.
 * @param recipePanel
 */
    public RecipeReloadCallback(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    @Override
    public final void execute() {
        AddRecipePanel.refreshRecipes(recipePanel);
    }
}
