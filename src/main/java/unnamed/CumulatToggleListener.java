/*
 * Flips the hotel order panel's cumulat flag, rebuilds the order lines and online orders for the
 * new state, and swaps the button text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CumulatToggleListener implements ActionListener {
    private HotelOrderPanel orderPanel;

    CumulatToggleListener(HotelOrderPanel panel) {
        this.orderPanel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.orderPanel.cumulat = !this.orderPanel.cumulat;
        // The reload must follow the flip so the lines are rebuilt for the new flag value.
        this.orderPanel.refreshOrderItems();
        this.orderPanel.importOnlineOrders();
        // The text is set to the label opposite the flag value, so each click swaps it.
        if (this.orderPanel.cumulat) {
            this.orderPanel.desfasuratButton.setText("Desfasurat");
        } else {
            this.orderPanel.desfasuratButton.setText("Cumulat");
        }

    }
}
