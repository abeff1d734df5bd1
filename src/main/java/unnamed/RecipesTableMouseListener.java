package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * A click on a product of a recipe list opens it in the section's editor.
 */
public final class RecipesTableMouseListener extends MouseAdapter {

    private final RecipesPanel panel;

    public RecipesTableMouseListener(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The listener must be added only to a JTable, because the event's source is cast to one.
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 for a click outside the rows, and such a click is ignored.
        if (row >= 0) {
            RecipesPanel.setCurrentRaw(panel, row);
            RecipesPanel.loadProduct(panel, ((RecipeRow) RecipesPanel.getTableModel(panel).data.get(row)).productId);
        }
    }
}
