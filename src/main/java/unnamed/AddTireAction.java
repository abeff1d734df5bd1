/*
 * Button handler that reads the tire form on an edit panel and checks each numeric and required
 * field. It then prices the chosen product, applying a promotion if one is selected, and appends
 * the new tire item to the panel's table. Checks run one field at a time, and the first failure
 * shows an error dialog and returns before anything is added. On success the table is refreshed,
 * the form is reset and the edited item is cleared.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.hotelanvelope.EditFisaPanel;
import ro.prinezo.utils.noarch.Validators;

public final class AddTireAction implements ActionListener {
    private EditFisaPanel panel;
    private Component parentComponent;

    public AddTireAction(EditFisaPanel panel, Component parentComponent) {
        this.panel = panel;
        this.parentComponent = parentComponent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TireItem item = new TireItem();
        // This needs a product to be selected, because the cast expects the combo to hold Product
        // objects.
        Product prod = (Product) EditFisaPanel.getProductCombo(panel).getSelectedItem();
        item.productId = prod.getId();
        item.brand = EditFisaPanel.getBrandField(panel).getText();
        item.notes = EditFisaPanel.getNotesField(panel).getText();
        item.description = EditFisaPanel.getDescriptionField(panel).getText();
        item.season = EditFisaPanel.getSeasonCombo(panel).getSelectedItem().toString();
        String tmp = EditFisaPanel.getWidthField(panel).getText();
        // Width must pass the double validator before NumberParser parses it. On failure the field
        // is emptied and focused so the user can type it again.
        if (!Validators.correctDouble(tmp)) {
            Dialogs.errorDialog(parentComponent, "Latimea trebuie sa fie un numar", Messages.nuPotContinua);
            EditFisaPanel.getWidthField(panel).setText("");
            EditFisaPanel.getWidthField(panel).requestFocus();
            return;
        }
        item.width = NumberParser.parse(tmp);
        tmp = EditFisaPanel.getHeightField(panel).getText();
        if (!Validators.correctDouble(tmp)) {
            Dialogs.errorDialog(parentComponent, "Inaltimea trebuie sa fie un numar", Messages.nuPotContinua);
            EditFisaPanel.getHeightField(panel).setText("");
            EditFisaPanel.getHeightField(panel).requestFocus();
            return;
        }
        item.height = NumberParser.parse(tmp);

        tmp = EditFisaPanel.getDiameterField(panel).getText();
        if (!Validators.correctDouble(tmp)) {
            Dialogs.errorDialog(parentComponent, " Diametrul trebuie sa fie un numar", Messages.nuPotContinua);
            EditFisaPanel.getDiameterField(panel).setText("");
            EditFisaPanel.getDiameterField(panel).requestFocus();
            return;
        }
        item.diameter = NumberParser.parse(tmp);

        // The model is checked only after the three dimensions, so a dimension error is reported
        // first. A missing model clears no field.
        TireModel model = (TireModel) EditFisaPanel.getModelCombo(panel).getSelectedItem();
        if (model == null) {
            Dialogs.errorDialog(parentComponent, "Alegeti un model de anvelopa", Messages.nuPotContinua);
            return;
        }
        item.modelId = model.id;
        item.modelName = model.name;

        tmp = EditFisaPanel.getWearField(panel).getText();
        if (!Validators.correctDouble(tmp)) {
            Dialogs.errorDialog(parentComponent, "Uzura trebuie sa fie un numar", Messages.nuPotContinua);
            EditFisaPanel.getWearField(panel).setText("");
            EditFisaPanel.getWearField(panel).requestFocus();
            return;
        }
        item.wear = NumberParser.parse(tmp);

        tmp = EditFisaPanel.getBarcodeField(panel).getText();
        // The barcode must pass correctString. Unlike the numeric fields, its text is kept on
        // failure and only the focus moves to it.
        if (!Validators.correctString(tmp)) {
            Dialogs.errorDialog(parentComponent, "Cod bare necompletat", Messages.nuPotContinua);
            EditFisaPanel.getBarcodeField(panel).requestFocus();
            return;
        }
        item.barcode = EditFisaPanel.getBarcodeField(panel).getText();
        item.withRim = EditFisaPanel.getWithRimCheck(panel).isSelected();

        item.remarks = EditFisaPanel.getRemarksField(panel).getText();
        // The base price comes from RestLogic by product id. The discount stays 0 unless a
        // promotion is selected.
        double price = RestLogic.getInstance().getProductPrice(prod.getId());
        double discount = 0;

        // apply the selected promotion to the product price
        if (Dialogs.anythingButAllSelected(EditFisaPanel.getPromotionCombo(panel))) {
            // The promotion is applied using the product id, its category id, the category's type
            // id, the base price and the current time.
            PromotionEntry promo = (PromotionEntry) EditFisaPanel.getPromotionCombo(panel).getSelectedItem();
            CategoryComboItem item_cat = ProductCatalog.getInstance().getCategory(prod.getIdCategorie());
            CategoryItem category = ProductCatalog.getInstance().findType(item_cat.categoryId);
            PromotionEntry.Applied totals = promo.apply(prod.getId(), item_cat.id, category.id, price, System.currentTimeMillis(), null);
            // The discount must be computed before price is overwritten. For example, a base of
            // 200 promoted to 170 gives a discount of 30, and the stored price becomes 170.
            discount = price - totals.price;
            price = totals.price;
            item.promotionId = promo.id;
        }
        item.price = price;
        item.discount = discount;
        // The code is built only after the barcode, model and all dimensions are set, because the
        // builder takes them as inputs.
        item.code = TireCodeBuilder.getInstance().build(item.barcode, item.modelId, item.width, item.height, item.diameter, item.brand);
        // The item is appended directly to the table model's data list, so fireTableDataChanged is
        // needed for the table to show it.
        EditFisaPanel.getTableModel(panel).data.add(item);
        EditFisaPanel.getTableModel(panel).fireTableDataChanged();
        // Resetting the form and clearing the edited item leaves the panel ready for a fresh
        // entry.
        EditFisaPanel.resetForm(panel);
        EditFisaPanel.setEditedItem(panel, null);
    }
}
