/*
 * Cancel action for the recipe form: it clears the AddRecipePanel fields first and then closes its
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;

/**
 * Intoarce controlul initial.
 */
public final class CancelRecipeListener implements ActionListener {

    private AddRecipePanel recipePanel;
/**
 * CancelRecipeListener.
 * @param recipePanel
 */
    public CancelRecipeListener(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AddRecipePanel.clearForm(recipePanel);
        AddRecipePanel.closeDialog(recipePanel);
    }
}
