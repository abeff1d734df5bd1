/*
 * Selects all text in the panel's price field when it gains focus, so typing replaces the old
 * value; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PriceFieldFocusListener implements FocusListener {
   private OrderPanel owner;

   PriceFieldFocusListener(OrderPanel orderPanel) {
      this.owner = orderPanel;
   }

   @Override
   public final void focusGained(FocusEvent event) {
      MoneyFormat.selectAll(this.owner.productsPrice);
   }

   @Override
   public final void focusLost(FocusEvent event) {
   }
}
