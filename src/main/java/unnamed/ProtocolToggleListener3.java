/*
 * Flips the protocol state of the panel's order, after authentication when the config requires it.
 * The order is reloaded first, so the checks use its stored state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProtocolToggleListener3 implements ActionListener {
   private BaseOrderPanel panel;

   ProtocolToggleListener3(BaseOrderPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Waiter waiter = null;
      if (this.panel.config.requireAuthForProtocol) {
         waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().authLevel);
      }

      // Under required authentication, a null waiter ends the action with nothing changed.
      if (waiter != null || !this.panel.config.requireAuthForProtocol) {
         this.panel.reloadOrder();
         // Toggling is allowed on an order that is neither at payment nor cashed, or on one at
         // payment but not cashed when protocolAtPayment is on; a cashed order is never changed.
         // The new state is written through logic and also set on the in-memory order before the
         // view refreshes.
         if (!this.panel.order.isLaPlata() && !this.panel.order.isIncasat() || !this.panel.order.isIncasat() && this.panel.order.isLaPlata() && AppSettings3.getInstance().protocolAtPayment) {
            boolean protocol = !this.panel.order.isProtocol();
            this.panel.logic.setProtocol(this.panel.order, protocol);
            this.panel.order.setProtocol(protocol);
            this.panel.refreshProtocol();
            this.panel.refreshButtons();
         }

      }
   }
}
