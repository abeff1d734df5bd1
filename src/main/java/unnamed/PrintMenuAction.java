/*
 * Builds a text menu from the recipes table rows in table order, skipping internal-use rows, and
 * hands it to ListPrinter with null as the printer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * Prints the section's menu: the products for sale (not those for internal use) under their
 * subcategories, with prices.
 */
public final class PrintMenuAction implements ActionListener {

    private final RecipesPanel panel;

    public PrintMenuAction(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Vector<String> lines = new Vector<String>();
        String subcategory = null;
        for (Object o : RecipesPanel.getTableModel(panel).data) {
            RecipeRow r = (RecipeRow) o;
            if (r.uzIntern) {
                continue;
            }
            // A heading, a blank line and then the name in capitals, is written whenever the
            // subcategory differs from the previous row's. The null start makes the first row open
            // one, and rows of a subcategory split by other rows get the heading again.
            if (!r.subcategory.equals(subcategory)) {
                subcategory = r.subcategory;
                lines.add("");
                lines.add(subcategory.toUpperCase());
            }
            lines.add(String.format("  %-40s %10s", r.name, MoneyFormat.format(r.price)));
        }
        ListPrinter.print(null, Messages.printMeniu + " " + RecipesPanel.getSectie(panel).name, lines);
    }
}
