package unnamed;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;


import ro.ixsanix.nomenclatura.PowerSearchProduct;

/**
 * Picks a product from a combo ("Toate" first, for none) where the typed letters find it.
 */
public final class ProductChooserPanel extends JPanel {
    public final ProductCombo produseCombo;

    public ProductChooserPanel(Vector<PowerSearchProduct> products) {
        // Index 0 is Dialogs.ALL, so the product at position i of the list sits at index i + 1.
        Vector items = new Vector();
        items.add(Dialogs.ALL);
        for (PowerSearchProduct p : products) {
            items.add(new SearchProduct(p));
        }
        // True turns on the typed-letters search.
        produseCombo = new ProductCombo(new ProductComboModel(items), true);
        add(new JLabel(Messages.produs));
        add(produseCombo);
    }
}
