/*
 * Saves the recipe form of an AddRecipePanel, either inserting a new product or updating the
 * loaded one. Nothing happens unless a category is selected and both the name and the price text
 * are non-empty. For a new product it checks that the code is an unused integer and, unless
 * duplicates are allowed, that the name is unused, then hands all form data to
 * RestLogic.addRecipe. For an existing product it runs the same checks against other products,
 * copies the fields onto the Product, writes the account, price, picture and ingredients, notifies
 * listeners and closes the dialog. The form is cleared after either path completes.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.RestProductsImpl;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * Salveaza o reteta noua sau actualizeaza reteta curenta.
 */
public final class SaveRecipeListener implements ActionListener {

    private AddRecipePanel recipePanel;

    private JPanel dialogParent;

    /**
     *
     * @param recipePanel
     * @param dialogParent
     */
    public SaveRecipeListener(AddRecipePanel recipePanel
              , JPanel dialogParent) {
        this.recipePanel = recipePanel;
        this.dialogParent = dialogParent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only a null selection stops the save; the cast expects the combo to hold
        // CategoryComboItem objects.
        CategoryComboItem item = (CategoryComboItem) AddRecipePanel.getCategoryCombo(recipePanel).getSelectedItem();

        String recipeName = AddRecipePanel.getNameField(recipePanel).getText();
        String priceAsString = AddRecipePanel.getPriceField(recipePanel).getText();
        // The recipe items are read straight from the recipe list's _recipeItems vector and passed
        // to addRecipe as they are.
        Vector items = AddRecipePanel.getRecipeList(recipePanel)._recipeItems;
        if (item != null && (recipeName != null && recipeName.length() > 0)
                && (priceAsString != null && priceAsString.length() > 0)) {

            // When Validators.correctString rejects the house or section name, the recipe name is
            // used in its place.
            String houseName =  AddRecipePanel.getHouseNameField(recipePanel).getText();
            if (!Validators.correctString(houseName)) {
                houseName = recipeName;
            }
            String sectionName =  AddRecipePanel.getSectionNameField(recipePanel).getText();
            if (!Validators.correctString(sectionName)) {
                sectionName = recipeName;
            }

            String unzFree1 =  AddRecipePanel.getFreeField1(recipePanel).getText();
            String unzFree2 =  AddRecipePanel.getFreeField2(recipePanel).getText();
            String unzFree3 =  AddRecipePanel.getFreeField3(recipePanel).getText();
            boolean uzIntern =  AddRecipePanel.getInternCheckBox(recipePanel).isSelected();
            boolean active =  AddRecipePanel.getActiveCheckBox(recipePanel).isSelected();
            boolean exportCantar =  AddRecipePanel.getExportCheckBox(recipePanel).isSelected();
            // Stays -1 until the code field parses; the new-product path passes it both as cod
            // and, as text, as localId.
            int cod = -1;

            try {
                if (AddRecipePanel.getProduct(recipePanel) == null) {

                    try {
                        String codStr =  AddRecipePanel.getCodField(recipePanel).getText();
                        // A code already used by any product is rejected: the field is refilled
                        // with nextProductCode and nothing is saved.
                        cod = Integer.parseInt(codStr);

                        Product p = ProductCatalog.getInstance().findProductByCod(cod);
                        if (p!=null) {
                            Dialogs.errorDialog(dialogParent,  Messages.codDejaFolosit,
                                    Messages.nuPotContinua);
                            AddRecipePanel.getCodField(recipePanel).setText("" + ProductCatalog.getInstance().nextProductCode());
                            AddRecipePanel.getCodField(recipePanel).requestFocus();
                            return;
                        }
                        AddRecipePanel.getCodField(recipePanel).requestFocus();
                    } catch (NumberFormatException ne) {
                        Dialogs.errorDialog(dialogParent,  Messages.codIncorect,
                                Messages.nuPotContinua);
                        AddRecipePanel.getCodField(recipePanel).setText("");
                        AddRecipePanel.getCodField(recipePanel).setText("" + ProductCatalog.getInstance().nextProductCode());
                        AddRecipePanel.getCodField(recipePanel).requestFocus();
                        return;
                    }

                    // Parsing happens only after the code checks; if it throws
                    // NumberFormatException, the outer catch prints the stack trace and the form
                    // is not cleared.
                    double price = NumberParser.parse(priceAsString);

                    String localId = String.valueOf(cod);

                    // Name uniqueness is enforced only when the settings disallow duplicates; for
                    // a new product any match on the name blocks the save.
                    Product p =  ProductCatalog.getInstance().findProductByName(recipeName);

                    // nu adaug ceva la numele produsului!
                    if (p!=null && !AppSettings3.getSettings().allowDuplicates) {
                        Dialogs.errorDialog(dialogParent,  Messages.existaUnProdusCuAcestNume,
                           Messages.nuPotContinua);
                        return;
                    }

                    // The picture file, the items panel rows, the ingredient items and the
                    // selected account id all go in this one call; the account cast needs an
                    // Account to be selected.
                    AddRecipePanel.getRestLogic(recipePanel).addRecipe(item.id, recipeName, price,
                      items, cod, houseName, sectionName, unzFree1, unzFree2, unzFree3, uzIntern, active, exportCantar,
                      ((AbstractListPanel)AddRecipePanel.getItemsPanel(recipePanel)).tm.data,
                      AddRecipePanel.getPicturePanel(recipePanel).newPictureFile,
                      localId,
                      AddRecipePanel.getIngredientsPanel(recipePanel).getItems(),
                       ((Account) AddRecipePanel.getAccountCombo(recipePanel).getSelectedItem()).id);

                    // Resets the ingredients panel's product to null; the name field then gets
                    // focus for the next entry.
                    AddRecipePanel.getIngredientsPanel(recipePanel).setProduct(null);

                    AddRecipePanel.getNameField(recipePanel).requestFocus();

                } else {
                    // go for update.
                    Product dup =  ProductCatalog.getInstance().findProductByName(recipeName);
                    // On update, a name clash counts only when it belongs to a different product
                    // id, so a product saved under its own name passes. With allowDuplicates on,
                    // even a clash with another product passes.
                    if (dup!=null) {
                        if (dup.getId()!=AddRecipePanel.getProduct(recipePanel).getId()) {
                            if (AppSettings3.getSettings().allowDuplicates) {
                            } else {
                                Dialogs.errorDialog(dialogParent,  Messages.existaUnProdusCuAcestNume,
                                    Messages.nuPotContinua);
                                return;
                            }
                        }
                    }
                    try {
                        String codStr =  AddRecipePanel.getCodField(recipePanel).getText();
                        cod = Integer.parseInt(codStr);
                        // The code is checked against the catalog only when it changed. Keeping
                        // 105 skips the lookup, while changing 105 to 106 fails if 106 is taken,
                        // and the old code is put back in the field.
                        if (cod != AddRecipePanel.getProduct(recipePanel).getCod()) {
                            Product p = ProductCatalog.getInstance().findProductByCod(cod);
                            if (p!=null) {
                                Dialogs.errorDialog(dialogParent,  Messages.codDejaFolosit + " : " + cod,
                                Messages.nuPotContinua);
                                AddRecipePanel.getCodField(recipePanel).setText(""  + AddRecipePanel.getProduct(recipePanel).getCod());
                                AddRecipePanel.getCodField(recipePanel).requestFocus();
                                return;
                            }
                        }
                        AddRecipePanel.getProduct(recipePanel).setCod(cod);
                    } catch (NumberFormatException ne) {
                        // An unparsable code on update empties the field and stops without a
                        // message, unlike the new-product path.
                        AddRecipePanel.getCodField(recipePanel).setText("");
                        AddRecipePanel.getCodField(recipePanel).requestFocus();
                        return;
                    }

                    double price = NumberParser.parse(priceAsString);

                    // The product's row index in RestLogic's list. Price, free field 3 and the
                    // active flag are written through this index, while the other fields are set
                    // on the Product object.
                    int index = AddRecipePanel.getRestLogic(recipePanel).findRowIndex(AddRecipePanel.getProduct(recipePanel).getId());
                    AddRecipePanel.getRestLogic(recipePanel).updatePrice(index, price, false);
                    AddRecipePanel.getProduct(recipePanel).setIdCategorie(item.id);
                    AddRecipePanel.getProduct(recipePanel).setName(recipeName);
                    AddRecipePanel.getProduct(recipePanel).setNumeCasa(houseName);
                    AddRecipePanel.getProduct(recipePanel).setNumeSectie(sectionName);
                    AddRecipePanel.getProduct(recipePanel).setLiber1(unzFree1);
                    AddRecipePanel.getProduct(recipePanel).setLiber2(unzFree2);
                    AddRecipePanel.getRestLogic(recipePanel).updateFreeField3(index, unzFree3);
                    AddRecipePanel.getProduct(recipePanel).setUzIntern(uzIntern);
                    AddRecipePanel.getProduct(recipePanel).setExportCantar(exportCantar);

                    AddRecipePanel.getRestLogic(recipePanel).setActive(index, active);

                    // actualizeaza contul asociat produsului
                    RestLogic logic = AddRecipePanel.getRestLogic(recipePanel);
                    int accountId = ((Account) AddRecipePanel.getAccountCombo(recipePanel).getSelectedItem()).id;
                    // The selected account id is written with the prepared updateItemTypeStatement
                    // and committed on its own. An SQLException is logged and rolled back, and the
                    // save continues with the remaining steps.
                    try {
                        RestProductsImpl restProducts = logic.getRestProducts();
                        restProducts.updateItemTypeStatement.setInt(1, accountId);
                        restProducts.updateItemTypeStatement.setInt(2, index);
                        restProducts.updateItemTypeStatement.execute();
                        logic.db.commit();
                    } catch (SQLException ex) {
                        Logger.logException(logic, ex);
                        try {
                            logic.db.rollback();
                        } catch (SQLException ex1) {
                            Logger.logException(logic, ex1);
                        }
                    } finally {
                        logic.db.close();
                    }

                    // seteaza poza
                    AddRecipePanel.getProduct(recipePanel).setPictureFile(AddRecipePanel.getPicturePanel(recipePanel).newPictureFile);
                    // saveProduct receives the product with its new fields, the parsed price and
                    // the items panel rows.
                    ProductCatalog.getInstance().saveProduct(AddRecipePanel.getProduct(recipePanel), price,
                            ((AbstractListPanel)AddRecipePanel.getItemsPanel(recipePanel)).tm.data);

                    // Ingredients are written as deleteIngredients followed by insertIngredients,
                    // each given the product id and the panel's current items.
                    ProductCatalog.getInstance().deleteIngredients(AddRecipePanel.getProduct(recipePanel).getId(), 
                        AddRecipePanel.getIngredientsPanel(recipePanel).getItems());
                    ProductCatalog.getInstance().insertIngredients(AddRecipePanel.getProduct(recipePanel).getId(),
                        AddRecipePanel.getIngredientsPanel(recipePanel).getItems());
                    // Listeners get code 2, the same code DeleteRecipeListener sends after a
                    // delete, before the dialog closes.
                    AddRecipePanel.getRestLogic(recipePanel).notifyListeners(2);
                    AddRecipePanel.getIngredientsPanel(recipePanel).setProduct(null);
                    AddRecipePanel.closeDialog(recipePanel);
                }
                // Reached after either path finishes; every return above skips it, so rejected
                // input stays in the form for correction.
                AddRecipePanel.clearForm(recipePanel);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }
}
