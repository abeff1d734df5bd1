/*
 * Records a money entry on a client's account for the current order and can print a receipt for
 * it. A waiter login is required first when the config asks for one. The handler reads its
 * OrderPanel's shared order, config and logic. It needs an order that has a client, then asks for
 * an amount (prefilled with the linked product's price), stores the entry through AccountService
 * and refreshes the client label.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

final class AccountTopUpListener2 implements ActionListener {
   private JPanel panel;
   /**
    * Account that receives the entry; its produs, when above zero, supplies the prefill price and
    * enables the receipt offer.
    */
   private AccountRef account;
   private OrderPanel owner;

   AccountTopUpListener2(OrderPanel orderPanel, JPanel p, AccountRef accountRef) {
      this.owner = orderPanel;
      this.panel = p;
      this.account = accountRef;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Without an order there is nothing to top up, so the click is ignored without a message.
      if (this.owner.order == null) {
         return;
      } else if (this.owner.order.getIdClient() == -1) {
         Dialogs.errorDialog(this.panel, Messages.alegetiUnClient, Messages.nuPotContinua);
         return;
      } else {
         Waiter waiter = null;
         if (this.owner.config.passwordOnTopUp) {
            waiter = AuthManager.getInstance().requestWaiter(MainWindow.instance,
                    AppSettings3.getInstance().requireWaiterPassword);
         }

         // Continues when the login returned a waiter or no password is configured; a cancelled
         // login (null waiter) ends the action silently.
         if (waiter != null || !this.owner.config.passwordOnTopUp) {
            String s = "";
            // For example, a linked product priced 25 shows its formatted price as the default
            // text; with no product the field starts empty.
            if (this.account.produs > 0) {
               s = MoneyFormat.format(this.owner.logic.getProductPrice(this.account.produs));
            }

            String s1 = JOptionPane.showInputDialog(this.panel, Messages.valoare, s);

            try {
               // Cancelled or invalid input falls through to the plain return below: nothing is
               // recorded and no error is shown.
               if (Validators.correctDouble(s1)) {
                  double amount = NumberParser.parseDouble(s1);
                  AccountService.getInstance()
                          .addAccountEntry(this.account.id, this.owner.order.getIdClient(),
                                  amount, Messages.alimentareCont);
                  // A receipt is offered only for an amount above zero with a linked product; zero
                  // or negative amounts are recorded but never printed.
                  if (this.account.produs > 0 && amount > 0.0D &&
                          Dialogs.confirmDialog(this.panel, Messages.tiparimBonFiscal, Messages.confirmare)) {
                     // The receipt carries the panel's current waiter, not the one who logged in
                     // above, and the configured default payment type.
                     RestLogic.getInstance().printAccountTopUpReceipt(this.account.produs, amount, this.owner.table,
                             ((Waiter) this.owner.waiter).id, this.owner.order.getIdClient(),
                             TipPlataService.getInstance().findById(AppSettings3.getInstance().defaultPaymentTypeId));
                  }

                  this.owner.updateClientLabel();
                  return;
               }
            } catch (NumberFormatException e) {
               Logger.logException(this, e);
               return;
            }

            return;
         }
      }
   }
}
