/*
 * Deletes the product being edited in an AddRecipePanel, but only when no promotion references it.
 * It scans every PromotionEntry from the PromotionManager singleton and collects the names of
 * those holding an element whose productId matches. If any match, their names go into an error
 * dialog. Otherwise it asks for confirmation, deletes through RestLogic, commits, drops the
 * product from the in-memory list, notifies listeners and closes the form. With no product loaded
 * it only closes the dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;

/**
 * Sterge o reteta, daca nu e folosita in nicio promotie.
 */
public final class DeleteRecipeListener implements ActionListener {

    private AddRecipePanel recipePanel;

/**
 * DeleteRecipeListener.
 * @param recipePanel
 */
    public DeleteRecipeListener(AddRecipePanel recipePanel) {
        this.recipePanel = recipePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
 
        if (AddRecipePanel.getProduct(recipePanel) != null) {

            PromotionManager promoManager = PromotionManager.getInstance();
            Integer prodId = AddRecipePanel.getProduct(recipePanel).getId();

            // promotiile care folosesc produsul
            String s = "";
            // s collects the names of the promotions that use the product, each followed by a
            // space; it stays empty only when none do, and that is what lets the delete proceed.
            for (PromotionEntry entry : promoManager.getPromotions()) {
                Promotion promo = entry;

                boolean z = false;
                for (int i = 0; i < entry.elements.size(); i++) {
                    PromotionElement el = entry.elements.elementAt(i);
                    // An element with productId -1 is skipped; the break stops at the first match,
                    // so each promotion is named at most once.
                    if (el.productId != -1) {
                        if (el.productId == prodId) {
                            z = true;
                            break;
                        }
                    }
                }
                if (z) {
                    Logger.logDebugVerbose(promoManager,
                            "product for promotion : " + promo.name + " is : "
                            + prodId);
                    s += promo.name + " ";
                }
            }
            if (s.equals("")) {
                if (Dialogs.confirmDialog(AddRecipePanel.getFrame(recipePanel),
                        Messages.aceastaRetetaVaFiStersa,
                        Messages.confirmare)) {
                    RestLogic logic = AddRecipePanel.getRestLogic(recipePanel);
                    Product product = AddRecipePanel.getProduct(recipePanel);
                    try {
                        // The delete is committed before the product is removed from the cached
                        // list and listeners are sent code 2. On SQLException nothing in memory
                        // changes and the form stays open, while the finally block still closes
                        // the connection.
                        logic.products.deleteProduct(product);
                        logic.db.getTransaction().commit();
                        logic.products.removeProduct(product.getId());
                        logic.products.notifyListeners(2);
                        logic.notifyListeners(2);
                    } catch (SQLException ex) {
                        Logger.logException(logic, ex);
                        return;
                    } finally {
                        logic.db.close();
                    }

                    AddRecipePanel.clearForm(recipePanel);
                    AddRecipePanel.closeDialog(recipePanel);

                    Dialogs.okDialog(AddRecipePanel.getFrame(recipePanel), Messages.operatieExecutata,
                            Messages.succes);
                }
            } else {
                Dialogs.errorDialog(AddRecipePanel.getFrame(recipePanel), Messages.urmatoarelePromotiiFolosescAcestProdus + s,
                        Messages.nuPotContinua);
            }
        } else {
            AddRecipePanel.closeDialog(recipePanel);
        }
    }
}
