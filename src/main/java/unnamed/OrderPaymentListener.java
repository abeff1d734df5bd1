/*
 * Asks for an amount of the chosen payment type and applies it to the shown order.
 */
package unnamed;


import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Validators;

/**
 * A payment-type button of the delivery order: the amount (the rest to pay, by default) is paid
 * with that type.
 */
final class OrderPaymentListener implements TipSelectionListener {
    private JPanel panel;
    private OrderPanel owner;

    OrderPaymentListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void tipSelected(PaymentType type) {
        if (owner.order == null) {
            Dialogs.errorDialog(panel, DialogMessages.comandaGoala, DialogMessages.nuPotContinua);
            return;
        }
        double rest = owner.orderTm.getTotal() - RestLogic.getTotalPayments(owner.order.getId());
        // The proposed amount is the total less what is already paid, never below zero: a total of
        // 100 with 120 paid proposes 0.
        String s = JOptionPane.showInputDialog(panel, type.label, MoneyFormat.format(Math.max(rest, 0)));
        // Cancelling the input dialog returns null, and nothing is paid.
        if (s == null) {
            return;
        }
        // Checked before parsing, since NumberParser only calls Double.parseDouble.
        if (!Validators.correctDouble(s)) {
            Dialogs.errorDialog(panel, DialogMessages.valoareIncorecta, DialogMessages.nuPotContinua);
            return;
        }
        OrderPanel.applyPayment(owner, type, NumberParser.parseDouble(s), "");
    }
}
