/*
 * Reads the selected product and the trimmed quantity and price texts straight from the owning
 * OrderPanel's fields. On valid input it hands them to addProductAtPrice and resets the entry line
 * for the next product.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Product;
import ro.prinezo.utils.noarch.Validators;

/**
 * "Adauga": the product chosen in the entry line, at the quantity and price typed, goes to the
 * preorder.
 */
final class AddProductListener implements ActionListener {
    private OrderPanel owner;

    AddProductListener(OrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Product product = (Product) owner.produseCombo.getSelectedItem();
        String q = owner.productsQuantity.getText().trim();
        String p = owner.productsPrice.getText().trim();
        // A missing product, or a quantity or price that Validators rejects, stops here with an
        // error dialog and adds nothing.
        if (product == null || !Validators.correctDouble(q) || !Validators.correctDouble(p)) {
            Dialogs.errorDialog(owner, DialogMessages.valoareIncorecta, DialogMessages.nuPotContinua);
            return;
        }
        owner.addProductAtPrice(product, NumberParser.parseDouble(q), NumberParser.parseDouble(p), owner.productsAddButton, "");
        // Only the quantity is cleared; the price stays for the next line.
        owner.productsQuantity.setText("");
        owner.produseCombo.requestFocusInWindow();
    }
}
