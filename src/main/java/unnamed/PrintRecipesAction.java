/*
 * Prints each recipe row's name followed by its ingredient lines, read with the products DAO's
 * shared loadRecipeStatement. Whatever was gathered then goes to ListPrinter with null as the
 * printer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.RestProductsImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * Prints the recipes of the section's products: each product with its ingredients and quantities.
 */
public final class PrintRecipesAction implements ActionListener {

    private final RecipesPanel panel;

    public PrintRecipesAction(RecipesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RestLogic logic = RecipesPanel.getLogic(panel);
        Vector<String> lines = new Vector<String>();
        try {
            RestProductsImpl dao = logic.getRestProducts();
            for (Object o : RecipesPanel.getTableModel(panel).data) {
                RecipeRow r = (RecipeRow) o;
                lines.add(r.name);
                dao.loadRecipeStatement.setInt(1, r.recipeId);
                dao.loadRecipeStatement.setInt(2, 1);
                ResultSet rs = dao.loadRecipeStatement.executeQuery();
                while (rs.next()) {
                    // An ingredient row with a stock id is named by its stock label, otherwise by
                    // its product label.
                    String name = rs.getInt("id_stock") > 0 ? rs.getString("stock_label") : rs.getString("produs_label");
                    lines.add(String.format("    %-32s %10s %s", name, MoneyFormat.format(rs.getDouble("quantity")), rs.getString("um_label")));
                }
                rs.close();
            }
            // Commit ends the read. On an SQLException it is skipped and the error logged, while
            // the connection is still closed in finally.
            logic.db.commit();
        } catch (SQLException ex) {
            Logger.logException(logic, ex);
        } finally {
            logic.db.close();
        }
        // Printing runs even after an error, so the list may stop partway through a recipe.
        ListPrinter.print(null, Messages.printRetete + " " + RecipesPanel.getSectie(panel).name, lines);
    }
}
