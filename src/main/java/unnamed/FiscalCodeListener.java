package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * "Cod fiscal": the buyer's fiscal code printed on the order's fiscal receipt.
 */
final class FiscalCodeListener implements ActionListener {
    private JPanel panel;
    private OrderPanel owner;

    FiscalCodeListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The fiscal code is stored on the order that ensureOrder returns.
        RestaurantDialogUtils.updateFiscalCode(panel, owner.ensureOrder());
    }
}
