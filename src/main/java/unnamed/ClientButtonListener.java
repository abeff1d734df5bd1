package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Client;

/**
 * The client button: picks (or adds) the client, starting from the caller's number, and sets it
 * on the desk.
 */
public final class ClientButtonListener implements ActionListener, ClientCallback {
    private JPanel panel;
    private LivrariMainPanel owner;

    public ClientButtonListener(LivrariMainPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens unless checkPendingPreorders allows it.
        if (LivrariMainPanel.checkPendingPreorders(owner)) {
            // The search starts from the caller's number, and this listener is told the choice
            // through onClientSelected.
            owner.selectClient(this, owner._callerId, "", "", "", panel, LivrariMainPanel.getCurrentOrder(owner));
        }
    }

    @Override
    public final void onClientSelected(Client client, String address) {
        // nothing chosen: the desk keeps its client
        if (client != null) {
            owner.setClient(client, address);
        }
    }
}
