/*
 * Prints every row of the recipes table, internal-use ones included, one line each, on the logic's
 * pluPrinter under the section's name.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * Prints the section's PLU list (code, product, price) on the PLU printer.
 */
public final class PrintPluAction implements ActionListener {

    private final RecipesPanel panel;

    public PrintPluAction(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Vector<String> lines = new Vector<String>();
        for (Object o : RecipesPanel.getTableModel(panel).data) {
            RecipeRow r = (RecipeRow) o;
            // Uses fixed columns: the code is right-aligned in 6 places, the name is padded to 32
            // and the formatted price is right-aligned in 10. A longer name pushes the price out
            // of line.
            lines.add(String.format("%6d  %-32s %10s", r.cod, r.name, MoneyFormat.format(r.price)));
        }
        ListPrinter.print(RecipesPanel.getLogic(panel).pluPrinter, Messages.printPLU + " " + RecipesPanel.getSectie(panel).name, lines);
    }
}
