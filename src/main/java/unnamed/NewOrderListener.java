package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * "Comanda noua": a new order, for the current client (and its delivery address) unless the user
 * closes the client first.
 */
public final class NewOrderListener implements ActionListener {
    private LivrariMainPanel owner;

    public NewOrderListener(LivrariMainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only closes the current client through the owner panel; no order is made in this method.
        owner.closeClient();
    }
}
