/*
 * The "Tips" button of the touch order screen asks for the order's tips total and writes it. It
 * reads the current total from the order panel's logic and offers it as the starting text. A valid
 * number is saved, then the panel's lines and total are reloaded, so the screen shows the tips
 * just set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;


import ro.prinezo.utils.noarch.Validators;

/**
 * "Tips" on the touch screen: shows the order's tips and sets the new value typed (as TipsListener
 * does on the delivery order screen).
 */
final class TipsListener2 implements ActionListener {
    private JPanel panel;
    private OrderPanel2 owner;

    TipsListener2(OrderPanel2 owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.order == null) {
            Dialogs.errorDialog(panel, Messages.comandaGoala, Messages.nuPotContinua);
            return;
        }
        // Besides a real total, -1 and -2 come back as error codes, and each one gets its own
        // message.
        double total = owner.logic.getTipsTotal(owner.order);
        if (total == -1) {
            Dialogs.errorDialog(panel, Messages.completatiCodProdusTips, Messages.nuPotContinua);
        } else if (total == -2) {
            Dialogs.errorDialog(panel, Messages.codProdusTipsIncorect, Messages.nuPotContinua);
        } else {
            String value = JOptionPane.showInputDialog(panel, Messages.totalTips, MoneyFormat.format(total));
            if (Validators.correctDouble(value)) {
                // Reloading the lines and the total after the write keeps the table and the shown
                // total in step with the saved tips.
                owner.logic.setTips(owner.order, NumberParser.parseDouble(value), null);
                owner.tm.setItems(owner.logic.loadOrderItems(owner.order.getId(), true, -1, new OrderQuery()));
                owner.updateTotal();
            } else {
                Dialogs.errorDialog(panel, Messages.valoareIncorecta, Messages.nuPotContinua);
            }
        }
    }
}
