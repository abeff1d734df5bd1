/*
 * Acts as the PaymentPanelHandler of a hotel order panel: the payment panel uses it to query
 * state, add payments, get suggested amounts and settle lines. pay selects unpaid lines with
 * UnpaidProductFilter and routes special-code products to their own path. For the other lines it
 * confirms the amount and checks the login, account and comment requirements. It then marks the
 * products paid, attaches the payment and prints a fiscal receipt for a positive total. All
 * methods read the panel's shared order, config, logic, keypad and client filter; the state
 * methods return empty or sentinel values when no order is loaded.
 */
package unnamed;


import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

final class PaymentActions implements PaymentPanelHandler {
   private HotelOrderPanel orderPanel;

   PaymentActions(HotelOrderPanel panel) {
      this.orderPanel = panel;
   }

   @Override
   public final void pay(PaymentType paymentType, Component component) {
      Vector allItems = new Vector();
      Vector selectedItems = new Vector();
      Amount total = new Amount();
      // selectLines fills selectedItems and sets total.amount, the sum used for the confirmation
      // text and the payment.
      HotelOrderPanel.selectLines(this.orderPanel, allItems, selectedItems, total,
              new UnpaidProductFilter());
      boolean hasCodeProduct = false;
      boolean hasOtherProduct = false;

      // products with the configured special code must be settled separately from the others
      for (Item2 item : (Vector<Item2>) selectedItems) {
         Product product;
         // A line whose product id is not in the catalog sets neither flag.
         if ((product = ProductCatalog.getInstance().getProduct(item.productId)) != null) {
            int productCode = this.orderPanel.config.specialProductCode;
            if (product.getCod() == productCode) {
               hasCodeProduct = true;
            } else {
               hasOtherProduct = true;
            }
         }
      }

      // Special-code products are settled by paySpecialProducts alone: no confirmation, login,
      // account check or receipt.
      if (hasCodeProduct) {
         if (hasOtherProduct) {
            Dialogs.errorDialog(component, "Selectie invalida. Separati produsele dupa tip.",
                    Messages.nuPotContinua);
            return;
         }

         this.orderPanel.logic.paySpecialProducts(selectedItems);
         this.orderPanel.refreshOrderItems();
         this.orderPanel.importOnlineOrders();
      } else if (!Dialogs.confirmDialog(component,
              new StringBuilder("Platim ").append(MoneyFormat.format(total.amount)).append(" cu ")
                      .append(paymentType.label).append(" ").toString(), Messages.confirmare)) {
         Dialogs.errorDialog(component, Messages.operatieEsuata, Messages.nuPotContinua);
      } else {
         Waiter waiter = null;
         if (paymentType.requestPassword) {
            waiter = AuthManager.getInstance().requestWaiter(MainWindow.instance,
                    AppSettings3.getInstance().requireWaiterPassword);
         }

         // If a password is required and the login is cancelled (null waiter), nothing happens and
         // no message appears.
         if (!paymentType.requestPassword || waiter != null) {
            int id = paymentType.id;
            int idTipCont;
            // An idTipCont of -1 means the type draws on no account; otherwise the client must
            // exist and own an account of that type.
            if ((idTipCont = paymentType.idTipCont) != -1) {
               int idClient;
               if ((idClient = this.orderPanel.order.getIdClient()) <= 0) {
                  Dialogs.errorDialog(MainWindow.instance, Messages.alegetiUnClient,
                          Messages.nuPotContinua);
                  return;
               }

               Vector accounts;
               if ((accounts = AccountService.getInstance().getAccounts(idClient, idTipCont)).size() <= 0) {
                  Dialogs.errorDialog(MainWindow.instance, Messages.contInexistentPtClient,
                          Messages.nuPotContinua);
                  return;
               }

               // Only the first returned account is checked; for example, a balance of -5 blocks
               // the payment unless allowNegativeBalance is set.
               if (((AccountEntry2) accounts.get(0)).balance < 0.0D
                       && !this.orderPanel.config.allowNegativeBalance) {
                  Dialogs.errorDialog(MainWindow.instance, Messages.soldPeMinus, Messages.nuPotContinua);
                  return;
               }
            }

            String comment = "";
            boolean commentDone = false;

            // Repeats until a comment is accepted. On the virtual keypad a null result cancels the
            // whole payment. In the plain dialog, input that fails correctString just asks again,
            // so valid text is the only way out.
            while (paymentType.requestComment && !commentDone) {
               if (this.orderPanel.config.useVirtualKeypad) {
                  String line;
                  if ((line = Dialogs.virtualKeypadInputDialogNoValueLine(MainWindow.instance,
                          Messages.detalii, false, null)) == null) {
                     return;
                  }

                  commentDone = true;
                  comment = line;
               } else {
                  String input;
                  if (Validators.correctString(input = JOptionPane.showInputDialog(component,
                          Messages.detalii, ""))) {
                     commentDone = true;
                     comment = input;
                  }
               }
            }

            try {
               if (false) {
                  throw (OrderException) null;
               }

               // The saved lines of the selection become receipt lines; their count, not the
               // selection size, is checked against the limit.
               Vector products = HotelOrderPanel.receiptLines(
                       HotelOrderPanel.savedLinesOf(this.orderPanel, this.orderPanel.order.getId(),
                               selectedItems));
               int maxProducts;
               // A limit of zero or less disables the check; for example, a limit of 20 with 25
               // lines stops before anything is paid.
               if ((maxProducts = this.orderPanel.config.maxProductsPerReceipt) > 0 &&
                       products.size() > maxProducts) {
                  Dialogs.okDialog(component, Messages.maxProducts1 + maxProducts + Messages.maxProducts2,
                          Messages.atentie);
                  return;
               }

               // Products are marked paid and the views refreshed before the payment is attached
               // and the receipt printed.
               this.orderPanel.logic.payProducts(this.orderPanel.order, this.orderPanel.table, products);
               this.orderPanel.refreshOrderItems();
               this.orderPanel.importOnlineOrders();
               // A zero total still records the payment but prints nothing; a negative total
               // records no payment at all.
               if (total.amount >= 0.0D) {
                  int clientType = HotelOrderPanel.payingClient(
                          this.orderPanel.clientFilter);
                  PaymentRequest payment = new PaymentRequest(
                          id, total.amount, paymentType.ecrMapping, paymentType.label, comment,
                          clientType);
                  RestLogic.addPaymentForProducts(this.orderPanel.order, payment, products);
                  Vector payments;
                  (payments = new Vector()).add(payment);
                  if (total.amount > 0.0D) {
                     Logger.logDebug(this, new StringBuilder("BonFiscal: Start printing BF for order id=")
                             .append(this.orderPanel.order.getId()).toString());
                     String address = HotelOrderPanel.guestAddress(
                             this.orderPanel);
                     // The guest address is stored on the order just before the receipt is printed
                     // from it.
                     this.orderPanel.order.setAdresaLivrare(address);
                     RestLogic logic = RestLogic.getInstance();
                     logic.printFiscalReceipt(this.orderPanel.order, true, logic.cashRegister,
                             null, true, products, payments, clientType);
                  }
               } else {
                  Logger.logDebug(this, "BonFiscal: Nimic de tiparit (value<0)");
               }

               // Runs after every path through the try that does not throw, including a negative
               // total.
               this.orderPanel.onPaymentDone();
            } catch (OrderException exception) {
               Logger.logException(this, exception);
            }
         }
      }
   }

   @Override
   public final int getColumnCount() {
      return 10;
   }

   @Override
   public final boolean isReadOnly() {
      return false;
   }

   @Override
   public final int getFontSize() {
      // Reads the named setting, defaulting to 10.
      return AppSettings.getInstance().getInt("touch2TipPlataFontSize", 10);
   }

   @Override
   public final boolean isPaymentTypeVisible(PaymentType paymentType) {
      // Visibility is decided against the list stored under the given setting key.
      return HotelOrderPanel.isPaymentTypeAllowed(paymentType,
              "hotelTipuriDePlata");
   }

   @Override
   public final void clearInput() {
      this.orderPanel.kp.clear();
      // The keypad is cleared before the payments panel refreshes, so no typed value carries over.
      this.orderPanel.platiPanel.refresh();
      this.orderPanel.importOnlineOrders();
   }

   @Override
   public final boolean hasOrder() {
      if (this.orderPanel.order == null) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int getClientId(boolean refresh) {
      // -1 when no order is loaded; the refresh flag is not used.
      if (this.orderPanel.order == null) {
         return -1;
      } else {
         return this.orderPanel.order.getIdClient();
      }
   }

   @Override
   public final Vector<PaymentRequest> getPayments() {
      if (this.orderPanel.order != null) {
         // Only payments matching the panel's client filter are returned; with no order an empty
         // vector is returned.
         return OrderTransactions.getInstance().getPayments(this.orderPanel.order.getId(),
                 this.orderPanel.clientFilter);
      } else {
         return new Vector<>();
      }
   }

   @Override
   public final void addPayment(PaymentType paymentType, double amount, String comment) {
      // Without an order the payment is dropped without a message.
      if (this.orderPanel.order != null) {
         int clientType = HotelOrderPanel.payingClient(
                 this.orderPanel.clientFilter);
         PaymentRequest payment = new PaymentRequest(
                 paymentType.id, amount, paymentType.ecrMapping, paymentType.label, comment,
                 clientType);
         RestLogic.addPayment(this.orderPanel.order, payment);
         Logger.logDebug(this,
                 (new StringBuilder("Adaugat plata ")).append(payment).append(" la order ").append(this.orderPanel.order)
                         .toString());
      }
   }

   @Override
   public final Double getSuggestedAmount(PaymentType paymentType) {
      if (this.orderPanel.order != null) {
         // A type tied to a promotion applies that promotion first, then reloads and recalculates
         // so the total below includes it.
         if (paymentType.idPromo > 0) {
            this.orderPanel.logic.applyClientPromotion(this.orderPanel.order,
                    this.orderPanel.order.getIdClient(), paymentType.idPromo);
            this.orderPanel.reloadOrder();
            this.orderPanel.logic.recalculateOrder(this.orderPanel.order);
            this.orderPanel.refreshOrderItems();
            this.orderPanel.importOnlineOrders();
         }

         double baseAmount = RestLogic.getInstance().getOrderTotal(this.orderPanel.order,
                 this.orderPanel.clientFilter);
         double amount = RestLogic.getAmountForPaymentType(this.orderPanel.order, paymentType.id, baseAmount,
                 this.orderPanel.clientFilter);
         // A valid keypad value overrides the computed amount; for example, typing 50 makes 50 the
         // suggestion.
         if (Validators.correctDouble(this.orderPanel.kp.valueS)) {
            amount = this.orderPanel.kp.value;
         }

         return amount;
      } else {
         // Null signals that there is no order to pay.
         return null;
      }
   }
}
