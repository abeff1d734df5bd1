package unnamed;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;

/**
 * Second pass over a recipe table (product code|ingredient|unit|quantity): adds the ingredient
 * to the stock when missing and puts it in the product's recipe.
 */
public class StockTableLoader implements TableLoader {

    @Override
    public void load(ImportContext context, Vector<String> fields) throws SQLException {
        // Fields must hold at least four entries, or get throws.
        Integer recipeId = context.recipes.get(fields.get(0).trim());
        // An unknown product code is logged, its line skipped, and the load goes on.
        if (recipeId == null) {
            ro.prinezo.utils.noarch.Logger.logWarning(this, "Produs necunoscut in retetar: " + fields.get(0));
            return;
        }
        // An ingredient already in stock is reused rather than added again.
        int stockId = StockLogic.getInstance().findOrAddStock(null, fields.get(1).trim(), fields.get(2).trim());
        RestLogic.getInstance().getRestProducts().insertRecipe(recipeId, stockId, 0, NumberParser.parseDouble(fields.get(3).trim()));
    }
}
