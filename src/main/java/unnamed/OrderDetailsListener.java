/*
 * Edits the order's details text in an input dialog prefilled with the current value, then stores
 * the trimmed result on the order and through the logic.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class OrderDetailsListener implements ActionListener
{
    private JPanel panel;
    private OrderPanel owner;

    OrderDetailsListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.ensureOrder();
        String initial = owner.order.getDetalii();
        // Null details are shown as an empty prefill.
        if (initial == null) initial = "";
        String input = JOptionPane.showInputDialog(panel, Messages.detaliiNota, initial);
        // dialog cancelled
        if (input == null) return;
        String details = input.trim();
        // The text is saved when Validators.correctString accepts either the new text or the
        // previous text. So while the previous value passes, it can be replaced even by text that
        // does not pass.
        if (Validators.correctString(details) || Validators.correctString(initial))
        {
            owner.order.setDetalii(details);
            owner.logic.updateOrderDetails(owner.order);
        }
    }
}
