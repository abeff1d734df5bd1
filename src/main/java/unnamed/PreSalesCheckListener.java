/*
 * Calls proceedOrder only when the panel has no pending pre-sales. Otherwise it shows an error,
 * displays the pre-sales and selects the first tab. PreSalesFinishListener uses the same guard but
 * ends with finishOrder.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreSalesCheckListener implements ActionListener {
   private BaseOrderPanel panel;
   private Component component;

   PreSalesCheckListener(BaseOrderPanel panel, Component component) {
      this.panel = panel;
      this.component = component;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (this.panel.preSales.size() > 0) {
         Dialogs.errorDialog(this.component, Messages.existaProdNemarcate, Messages.marcatiSauStergeti);
         this.panel.showPreSales();
         this.panel.tabs.setSelectedIndex(0);
      } else {
         this.panel.proceedOrder();
      }
   }
}
