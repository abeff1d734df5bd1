/*
 * Opens the add-products flow for the current order with the panel's waiter, but only when an
 * order exists and has a client; otherwise the matching error is shown.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class WaiterOrderListener implements ActionListener {
   private JPanel panel;
   private OrderPanel owner;

   WaiterOrderListener(OrderPanel orderPanel, JPanel p) {
      this.owner = orderPanel;
      this.panel = p;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (this.owner.order != null) {
         // A client id of zero or below counts as no client.
         if (this.owner.order.getIdClient() > 0) {
            RestaurantDialogUtils.addProductsToOrder(this.owner.order, this.owner.waiter,
                    this.panel);
         } else {
            Dialogs.errorDialog(this.panel, Messages.alegetiUnClient, Messages.nuPotContinua);
         }
      } else {
         Dialogs.errorDialog(this.panel, Messages.comandaGoala, Messages.nuPotContinua);
      }

   }
}
