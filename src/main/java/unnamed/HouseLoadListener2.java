/*
 * Asks for an amount in a plain input dialog prefilled with "0" and adds it as a cash movement
 * through the owner window's logic. Input failing correctDouble shows an error instead. Unlike
 * CashMovementListener, this path applies no maximum check and no operation sign, so the parsed
 * value goes through unchanged.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class HouseLoadListener2 implements ActionListener {
   private JPanel panel;
   private OrderWindow owner;

   HouseLoadListener2(OrderWindow owner, JPanel panel) {
      this.owner = owner;
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      String input = JOptionPane.showInputDialog(this.panel, Messages.valoareIncarcaCasa, "0");
      if (!Validators.correctDouble(input)) {
         Dialogs.errorDialog(this.panel, "Valoare incorecta", Messages.nuPotContinua);
      } else {
         double value = NumberParser.parse(input);
         this.owner.logic.addCashMovement(value);
      }
   }
}
