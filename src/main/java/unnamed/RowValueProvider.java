/*
 * Supplies read-only cells for the recipe list from its RecipeRow objects: columns 0 to 2 give
 * subcategory, name and formatted price, and any other column gives the internal-use flag as a
 * Boolean.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * The cells of a recipe list: subcategory, product, price and internal use.
 */
public final class RowValueProvider implements CellModel {

    private final RecipesPanel panel;

    public RowValueProvider(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public Object getValueAt(int row, int column, Vector data) {
        RecipeRow r = (RecipeRow) data.elementAt(row);
        switch (column) {
            case 0:
                return r.subcategory;
            case 1:
                return r.name;
            case 2:
                return MoneyFormat.format(r.price);
            default:
                return Boolean.valueOf(r.uzIntern);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Left empty: no cell can be edited, as isCellEditable refuses every one.
     */
    @Override
    public void setValueAt(Object value, int row, int column, Vector data) {
    }
}
