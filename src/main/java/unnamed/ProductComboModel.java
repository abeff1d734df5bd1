package unnamed;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * The products offered by the order screen's product combo.
 */
public final class ProductComboModel extends DefaultComboBoxModel {

    public ProductComboModel(Vector products) {
        // When the list is not empty, its first item starts selected.
        super(products);
    }
}
