/*
 * Selects all of produseCombo's text whenever it gains focus, so typing replaces the current
 * entry; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ProductsComboFocusListener implements FocusListener {

    private OrderPanel owner;

    ProductsComboFocusListener(OrderPanel o)
    {
        owner = o;
    }
    @Override
    public final void focusGained(FocusEvent e)
    {
        owner.produseCombo.selectAll();
    }

    @Override
    public final void focusLost(FocusEvent e) {}
}
