/*
 * Sells a fixed product for an amount the user types. The input dialog starts with the title
 * string as its value. A valid amount is sold through RestLogic at the panel's table, with the
 * panel's waiter and the first payment type found. Any other input shows an error.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Validators;

final class PaymentAmountListener implements ActionListener {
   private JPanel panel;
   private String title;
   private Product product;
   private OrderPanel owner;

   PaymentAmountListener(OrderPanel orderPanel, JPanel p, String s, Product prod) {
      this.owner = orderPanel;
      this.panel = p;
      this.title = s;
      this.product = prod;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      String s;
      // The title string is passed as the dialog's initial value, not as its heading.
      if (Validators.correctDouble(s = JOptionPane.showInputDialog(this.panel, Messages.valoare, this.title))) {
         double amount = NumberParser.parseDouble(s);
         // The payment type is always the first one returned by TipPlataService, not one chosen by
         // the user.
         RestLogic.getInstance().sellProduct(this.product.getId(), amount, this.owner.table, this.owner.waiter.id, -1, TipPlataService.getInstance().findFirst(), 0);
      } else {
         Dialogs.errorDialog(this.panel, Messages.valoareIncorecta, Messages.nuPotContinua);
      }

   }
}
