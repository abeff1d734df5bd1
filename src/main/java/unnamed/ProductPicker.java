package unnamed;

import java.util.Vector;


/**
 * Picks one of the products a menu choice offers; p stays null when the choice is skipped.
 */
public class ProductPicker {
    public ProductSelection p;

    public ProductPicker(Vector products) {
        // The result is cast, so the items must be ProductSelection values.
        p = (ProductSelection) Dialogs.getItemChooserDialog(products, 4, false);
    }
}
