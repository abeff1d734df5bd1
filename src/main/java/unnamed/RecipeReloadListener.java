/*
 * ActionListener that calls AddRecipePanel.refreshRecipes on its panel for every event, doing the
 * same work as RecipeRefreshListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;

public final class RecipeReloadListener implements ActionListener {

    private AddRecipePanel recipePanel;
/**
 * RecipeReloadListener.
 * @param recipePanel
 */
    public RecipeReloadListener(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AddRecipePanel.refreshRecipes(recipePanel);
    }
}
