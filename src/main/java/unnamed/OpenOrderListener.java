/*
 * Opens an order for a device group from the panel, refusing while unmarked pre-sales exist or
 * return mode is on. If an open order already exists for the group, it is reopened only when its
 * user resolves to the panel's own waiter. Otherwise a new order is opened with the panel's waiter
 * and no existing order.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

final class OpenOrderListener implements ActionListener {
   private Component component;
   private BaseOrderPanel panel;
   private DeviceGroup item;

   OpenOrderListener(BaseOrderPanel panel, Component component, DeviceGroup item) {
      this.panel = panel;
      this.component = component;
      this.item = item;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Pending pre-sales block the action; the panel shows them and switches to its first tab so
      // they are visible.
      if (this.panel.preSales.size() > 0) {
         Dialogs.errorDialog(this.component, Messages.existaProdNemarcate, Messages.marcatiSauStergeti);
         this.panel.showPreSales();
         this.panel.tabs.setSelectedIndex(0);
      } else {
         if (this.panel.isRetur) {
            Dialogs.errorDialog(this.component, "ANULATI INTAI MODUL RETUR", Messages.nuPotContinua);
         } else {
            Order order = RestLogic.getInstance().findOpenOrder(this.item);
            if (order != null) {
               Waiter owner = AuthManager.getInstance().getWaiter(order.getUser());
               // Waiters are compared by id, so another waiter's open order is not opened here and
               // produces an error instead.
               if (owner.id == ((Waiter)this.panel.waiter).id) {
                  this.panel.openOrder(this.item, owner, order);
               } else {
                  Dialogs.errorDialog(this.component, Messages.comandaDejaDeschisaDeAlt, Messages.nuPotContinua);
               }

            } else {
               this.panel.openOrder(this.item, this.panel.waiter, null);
            }
         }
      }
   }
}
