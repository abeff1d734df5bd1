/*
 * Recomputes the cost of the product in an AddRecipePanel and derives a price-to-cost ratio and a
 * margin from the typed price. It requires a saved product. The cost comes from
 * AddRecipePanel.computeCost, and a MissingIngredientException becomes an error dialog listing the
 * missing items. When the price text is not a valid number, the ratio and margin fields are
 * cleared.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Validators;

/**
 * Listener-ul asta face un update de cost.
 */
public final class PriceUpdateListener implements ActionListener {
    private Component dialogParent;
    private AddRecipePanel recipePanel;

/**
 * PriceUpdateListener.
 * @param recipePanel
 * @param dialogParent
 */
    public PriceUpdateListener(AddRecipePanel recipePanel,
      Component dialogParent) {
        this.recipePanel = recipePanel;
        this.dialogParent = dialogParent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (AddRecipePanel.getProduct(recipePanel) == null) {
            Dialogs.errorDialog(dialogParent, Messages.salvatiProdusulIntai, Messages.nuPotContinua);
            return;
        }

        double cost;
        try {
            cost = AddRecipePanel.computeCost(recipePanel, AddRecipePanel.getProduct(recipePanel).getId());
        } catch (MissingIngredientException ex) {
            String s = RestLogic.formatMissing(ex.missing);
            Dialogs.errorDialog(dialogParent, s, Messages.nuPotContinua);
            return;
        }
        AddRecipePanel.getCostField(recipePanel).setText(MoneyFormat.format(cost));

        String priceStr = AddRecipePanel.getPriceField(recipePanel).getText();
        if (Validators.correctDouble(priceStr)) {
            double prc = NumberParser.parse(priceStr);

            double factor = MathUtils.toFactor(AddRecipePanel.getRestLogic(recipePanel)
                    .getProductTax(AddRecipePanel.getProduct(recipePanel).getId()).taxRate);
            // The price is divided by the cost plus tax. With factor 0.19, price 119 and cost 50,
            // fprice = 119 / (1.19 * 50) = 2.0, and the margin below is (2.0 - 1) * 100 = 100. A
            // cost of 0 gives Infinity or NaN rather than an exception, since this is double
            // division.
            double fprice = prc / ((1 + factor) * cost);
            AddRecipePanel.getSalePriceField(recipePanel).setText(MoneyFormat.format(fprice));
            double marja = (fprice - 1) * 100;
            AddRecipePanel.getMarginField(recipePanel).setText(MoneyFormat.format(marja));

        } else {
            AddRecipePanel.getSalePriceField(recipePanel).setText("");
            AddRecipePanel.getMarginField(recipePanel).setText("");
        }
    }
}
