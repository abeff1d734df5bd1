/*
 * Records a cash movement through the order panel's logic when its action fires. The user first
 * picks one of the CashOperation values from a chooser, then types an amount on a virtual keypad.
 * The amount must pass correctDouble and must not exceed the configured maxCashMovement. The
 * chosen operation's sign multiplies the amount before addCashMovement receives it.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class CashMovementListener implements ActionListener {
   private JPanel panel;
   private BaseOrderPanel orderPanel;

   CashMovementListener(BaseOrderPanel orderPanel, JPanel panel) {
      this.orderPanel = orderPanel;
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Every CashOperation constant is offered, in declaration order.
      CashOperation[] operations = CashOperation.values();
      Vector choices = new Vector();
      CashOperation[] all = operations;
      int length = operations.length;

      for(int i = 0; i < length; ++i) {
         CashOperation operation = all[i];
         choices.add(operation);
      }

      // The value prompt follows the chooser only when an operation was chosen.
      CashOperation chosen = (CashOperation)Dialogs.getItemChooserDialog(choices, 4, false);
      if (chosen == null) {
         return;
      }
      String input = Dialogs.virtualKeypadInputDialogNoValueLine(MainWindow.frame, Messages.valoare, false, null);
      if (!Validators.correctDouble(input)) {
         Dialogs.errorDialog(this.panel, Messages.valoareIncorecta, Messages.nuPotContinua);
      } else {
         double value = NumberParser.parse(input);
         double maxValue = AppSettings3.getInstance().maxCashMovement;
         // The limit is checked on the amount as typed, before the sign is applied; with
         // maxCashMovement 500, an entry of 600 is refused for any operation.
         if (maxValue < value) {
            Dialogs.errorDialog(this.panel, "Nu puteti incarca/retrage mai mult de " + maxValue, Messages.nuPotContinua);
         } else {
            // With a sign of -1, an entry of 50 reaches addCashMovement as -50.
            value *= (double)chosen.sign;
            this.orderPanel.logic.addCashMovement(value);
         }
      }
   }
}
