/*
 * Attaches a card to the open order from a client code, optionally behind authentication, and can
 * pull a client's sales from other orders into this one. The code from readClientCode is looked
 * up, and any matching cards are applied, with a chooser when several match. If none match, the
 * user may create a client through ClientDialog, choose a promotion, and register and apply a card
 * with that code. When refreshOrderSalesAtClient is set, the order's stored statement is executed
 * and committed, then the sales of each order id returned for the client are moved into this order
 * in one transaction, and the panel is refreshed.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.ClDaoImpl;
import ro.ixsanix.restaurant.store.cl.OrdersImpl;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

final class ClientSelectListener3 implements ActionListener {
   private BaseOrderPanel panel;
   private Component component;

   ClientSelectListener3(BaseOrderPanel panel, Component component) {
      this.panel = panel;
      this.component = component;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Waiter waiter = null;
      // Authentication is asked only when the panel's config requires it; a null waiter ends the
      // action before anything changes.
      if (this.panel.config.requireAuthForClient) {
         waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().authLevel);
         if (waiter == null) {
            return;
         }
      }

      if (waiter != null || !this.panel.config.requireAuthForClient) {
         String code = this.panel.readClientCode();
         // An empty or invalid code ends the action, so the sales refresh below does not run
         // either.
         if (!Validators.correctString(code)) {
            return;
         }

         Vector cards = PromotionManager.getInstance().findCardsByCode(code, true);
         // A single match is applied directly; with two or more matches the user picks one, and
         // the chooser's result is passed on as returned.
         if (cards.size() > 0) {
            this.panel.reloadOrder();
            CardRecord card = (CardRecord)cards.get(0);
            if (cards.size() > 1) {
               card = (CardRecord)Dialogs.getItemChooserDialog(cards, 4, false);
            }

            this.panel.applyCard(this.component, card);
         } else if (Dialogs.confirmDialog(this.component, "Adaugam client nou", Messages.confirmare)) {
            PersonPanelFactory2 panelFactory = new PersonPanelFactory2();
            int clientId = (new ClientDialog(MainWindow.frame, AccountService.getInstance(), null, false, panelFactory)).clientId;
            // A non-positive clientId means the dialog produced no client, so the action ends
            // here, refresh included.
            if (clientId <= 0) {
               return;
            }

            Vector promotions = PromotionManager.getInstance().getPromotions();
            // A card cannot be created without a promotion, so an empty promotion list ends the
            // action with an error.
            if (promotions.size() <= 0) {
               Dialogs.errorDialog(this.component, MoneyFormat.formatMessage(Messages.definitiCelPutinOPromotie, new String[0]), Messages.nuPotContinua);
               return;
            }

            PromotionChooserDialog chooser = new PromotionChooserDialog(promotions);
            int promotionId = ((Promotion)promotions.get(0)).id;
            if (promotions.size() > 0) {
               promotionId = chooser.selected;
            }

            // The entered code is passed for both code arguments of the new card.
            PromotionManager.getInstance().addCard(clientId, promotionId, code, code);
            this.panel.reloadOrder();
            // The card is looked up again by the same code, so the stored record is the one
            // applied.
            cards = PromotionManager.getInstance().findCardsByCode(code, true);
            if (cards.size() > 0) {
               CardRecord newCard = (CardRecord)cards.get(0);
               if (cards.size() > 1) {
                  newCard = (CardRecord)Dialogs.getItemChooserDialog(cards, 4, false);
               }

               this.panel.applyCard(this.component, newCard);
            }
         }
      }

      // Reached after any card handling that did not return early, including when the user
      // declined to add a client.
      if (this.panel.refreshOrderSalesAtClient) {
         if (this.panel.order != null) {
            RestLogic logic = this.panel.logic;
            Order order = this.panel.order;
            try {
               // The order id is bound as the first parameter of orderStatement, and that
               // statement is committed on its own. On SQLException it is logged and rolled back,
               // and the store is closed in every case.
               OrdersImpl ordersStore = logic.getOrdersStore();
               ordersStore.orderStatement.setInt(1, order.getId());
               ordersStore.orderStatement.execute();
               logic.store.commit();
            } catch (SQLException e) {
               Logger.logException(logic, e);
               try {
                  if (false) {
                     throw (SQLException) null;
                  }
                  logic.store.rollback();
               } catch (SQLException e1) {
                  Logger.logException(logic, e);
               }
            } finally {
               logic.store.close();
            }
         }

         this.panel.reloadOrder();
         if (this.panel.order != null) {
            int clientId = this.panel.order.getIdClient();
            // Only a positive client id on the reloaded order triggers the move of that client's
            // sales.
            if (clientId > 0) {
               RestLogic logic = this.panel.logic;
               Order order = this.panel.order;
               try {
                  // All sale moves across all the client's orders share one transaction, so a
                  // failure on any sale rolls back every move made so far.
                  logic.beginTransaction();
                  for (Integer clientOrderId : ClDaoImpl.getOrderIds(clientId, logic.store.getSession().connection)) {
                     Iterator sales = logic.getSales(clientOrderId.intValue(), false, -1, new OrderQuery(), -1).iterator();
                     while (sales.hasNext()) {
                        SaleLine sale = (SaleLine)sales.next();
                        // Each sale is re-pointed to this order. Its pending value becomes the
                        // moved value, the pending value and discount are zeroed, and it is saved
                        // under this order's user.
                        sale.orderId = order.getId();
                        sale.movedValue = sale.pendingValue;
                        sale.pendingValue = 0.0;
                        sale.discount = 0.0;
                        logic.saveSale(sale, order.getUser(), -1);
                     }
                  }
                  logic.store.commit();
               } catch (SQLException e) {
                  Logger.logException(logic, e);
                  try {
                     if (false) {
                        throw (SQLException) null;
                     }
                     logic.store.rollback();
                  } catch (SQLException e1) {
                     Logger.logException(logic, e1);
                  }
               } finally {
                  logic.store.close();
               }
            }
         }

         // Sales, totals and the order view are refreshed whether or not the database steps
         // succeeded.
         this.panel.refreshSales();
         this.panel.updateTotals();
         this.panel.showOrder(this.panel.order);
      }
   }
}
