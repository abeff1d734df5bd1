/*
 * Ties the product combo to the panel: gaining focus starts the combo's search, and losing focus
 * loads the selected product's stock sums and card. A null selection leaves the tables unchanged.
 */
package unnamed;

import ro.ixsanix.nomenclatura.Product;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ProductComboFocusListener implements FocusListener {

    private DeliveryOrderPanel owner;

    ProductComboFocusListener(DeliveryOrderPanel parent) {
        owner = parent;
    }

    @Override
    public final void focusGained(FocusEvent focusevent) {
        owner.produseCombo.startSearch();
    }

    @Override
    public final void focusLost(FocusEvent focusevent) {
        Product produsSel = (Product) owner.produseCombo.getSelectedItem();
        owner.loadProductHistory(produsSel);
    }
    
}
