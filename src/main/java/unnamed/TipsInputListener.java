/*
 * Sets the tips for the panel's order. computeTips proposes an amount, and negative results are
 * error codes: -1 and -2 each show their own message, and any other negative does nothing.
 * Otherwise the proposal prefills an input dialog. A valid entry is stored with setTips, and the
 * order's sales are reloaded using the panel's cumulateSales and clientFilter so the table and
 * totals show the change.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class TipsInputListener implements ActionListener {
   private JPanel panel;
   private BaseOrderPanel orderPanel;

   TipsInputListener(BaseOrderPanel orderPanel, JPanel panel) {
      this.orderPanel = orderPanel;
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Without an order there is nothing to attach tips to, so an error is shown instead.
      if (this.orderPanel.order != null) {
         double tips = this.orderPanel.logic.computeTips(this.orderPanel.order);
         if (tips < 0.0D) {
            if (tips == -1.0D) {
               Dialogs.errorDialog(this.panel, Messages.completatiCodProdusTips, Messages.nuPotContinua);
            } else if (tips == -2.0D) {
               Dialogs.errorDialog(this.panel, Messages.codProdusTipsIncorect, Messages.nuPotContinua);
            }

         } else {
            JPanel parent = this.panel;
            String defaultText = MoneyFormat.format(tips);
            // A proposal of 12.5 appears, formatted by MoneyFormat, as the default text, which the
            // user may accept or overwrite.
            String input = JOptionPane.showInputDialog(parent, Messages.totalTips, defaultText);
            if (Validators.correctDouble(input)) {
               double value = NumberParser.parse(input);
               this.orderPanel.logic.setTips(this.orderPanel.order, value, null);
               Vector sales = this.orderPanel.logic.loadSales(this.orderPanel.order.getId(), this.orderPanel.cumulateSales, -1, new OrderQuery(), this.orderPanel.clientFilter);
               this.orderPanel.orderTm.setRows(sales);
               this.orderPanel.updateTotals();
            } else {
               Dialogs.errorDialog(this.panel, Messages.valoareIncorecta, Messages.nuPotContinua);
            }

         }
      } else {
         Dialogs.errorDialog(this.panel, Messages.comandaGoala, Messages.nuPotContinua);
      }
   }
}
