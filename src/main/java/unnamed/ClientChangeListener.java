/*
 * Shows the details of the client picked in the clients combo, and passes -1 to showClient when
 * Dialogs.anythingButAllSelected returns false.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;

final class ClientChangeListener implements ActionListener {
    private ClientsPanel clientsPanel;

    ClientChangeListener(ClientsPanel clientsPanel) {
        this.clientsPanel = clientsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (Dialogs.anythingButAllSelected(this.clientsPanel.clienti)) {
            // The selected item is cast to Client, so in this branch the combo must hold Client
            // objects.
            Client selectedClient = (Client) this.clientsPanel.clienti.getSelectedItem();
            this.clientsPanel.showClient(selectedClient.getId());
        } else {
            this.clientsPanel.showClient(-1);
        }

    }
}
