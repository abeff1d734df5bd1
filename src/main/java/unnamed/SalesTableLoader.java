package unnamed;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * First pass over a recipe table (product code|ingredient|unit|quantity): finds the recipe of
 * each product, by the code the menu import gave it (or its own code).
 */
public class SalesTableLoader implements TableLoader {

    @Override
    public void load(ImportContext context, Vector<String> fields) throws SQLException {
        String code = fields.get(0).trim();
        int productId = ImportContext.findProduct(code);
        // Only the first row of each product code looks up the recipe; codes whose id is 0 or less
        // are skipped.
        if (productId > 0 && !context.recipes.containsKey(code)) {
            context.recipes.put(code, RestLogic.getInstance().getRestProducts().findRecipeIdByProduct(productId));
        }
    }
}
