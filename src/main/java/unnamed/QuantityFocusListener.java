/*
 * Selects the whole contents of productsQuantity through MoneyFormat.selectAll when it gains
 * focus; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class QuantityFocusListener implements FocusListener {

    private OrderPanel owner;

    QuantityFocusListener(OrderPanel o)
    {
        owner = o;
    }

    @Override
    public final void focusGained(FocusEvent e)
    {
        MoneyFormat.selectAll(owner.productsQuantity);
    }

    @Override
    public final void focusLost(FocusEvent e) {}
}
