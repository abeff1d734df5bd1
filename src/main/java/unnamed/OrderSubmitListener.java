/*
 * Submits the panel's order once canSubmit approves it, picks the flag passed to
 * RestLogic.submitOrder, and then decides what the panel does next.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.RestLogic;

final class OrderSubmitListener implements ActionListener {
   private Component component;
   private BaseOrderPanel panel;

   OrderSubmitListener(BaseOrderPanel panel, Component component) {
      this.panel = panel;
      this.component = component;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (this.panel.canSubmit(this.component)) {
         boolean flag = true;
         // The flag is false when submitFlagOff is set. Otherwise submitMode 2 forces false, 3
         // forces true, and any other mode keeps the default of true.
         if (AppSettings3.getInstance().submitFlagOff) {
            flag = false;
         } else {
            switch(this.panel.logic.submitMode) {
            case 2:
               flag = false;
               break;
            case 3:
               flag = true;
               break;
            default:
               break;
            }
         }

         boolean submitted = RestLogic.submitOrder(this.panel.order, flag);
         // afterSubmit receives the result whether submission succeeded or not.
         this.panel.afterSubmit(submitted);
         // If keepOrderOpen is off and the waiter lacks full access, the order is left:
         // closeAfterSubmit closes it through panel.main, otherwise the table is reopened. In
         // every other case finishOrder runs.
         if (!this.panel.config.keepOrderOpen && !AuthManager.getInstance().hasFullAccess(((Waiter)this.panel.waiter).id)) {
            if (this.panel.config.closeAfterSubmit) {
               this.panel.main.closeOrder(this.panel.order);
            } else {
               this.panel.openTable(this.panel.table, this.panel.waiter);
            }
         } else {
            this.panel.finishOrder();
         }

      }
   }
}
