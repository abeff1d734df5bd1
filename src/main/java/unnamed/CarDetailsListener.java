/*
 * Prompts for a car number and stores it in the panel's order details, creating the order first if
 * the panel has none. A confirmed answer is saved through the panel's logic object.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CarDetailsListener
implements ActionListener {
    private GroupOrderPanel panel;
    private Component parent;
    
    CarDetailsListener(final GroupOrderPanel orderPanel, final Component parentComponent) {
        super();
        panel = orderPanel;
        parent = parentComponent;
    }
    /**
     * Ataseaza un numar de masina la comanda.
     */
    @Override
    public final void actionPerformed(final ActionEvent ev) {
        // The order is created on demand, so the prompt also works on a panel that has no order
        // yet.
        if (panel.order == null) {
            panel.order = panel.createOrder();
        }
        String detalii = panel.order.getDetalii();
        // Null details are shown as an empty input field.
        if (detalii == null) {
            detalii = "";
        }
        String answer = JOptionPane.showInputDialog(parent, 
                "Numar masina", detalii);
        // Cancelling the dialog returns null and leaves the order untouched, while an empty answer
        // is still saved.
        if (answer != null) {
            panel.order.setDetalii(answer);
            panel.logic.updateOrder(panel.order);
        }
    }
}
