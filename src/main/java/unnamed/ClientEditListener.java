/*
 * Opens the client dialog on the client selected in the clients combo, then selects the client
 * that AccountService returns for the id the dialog holds.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;

final class ClientEditListener implements ActionListener {
    private ClientsPanel clientsPanel;
    private ClientFlag clientFlag;

    ClientEditListener(ClientsPanel clientsPanel, ClientFlag clientFlag) {
        this.clientsPanel = clientsPanel;
        this.clientFlag = clientFlag;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Nothing happens when Dialogs.anythingButAllSelected returns false.
        if (Dialogs.anythingButAllSelected(this.clientsPanel.clienti)) {
            Client selectedClient = (Client) this.clientsPanel.clienti.getSelectedItem();
            ClientDialog dialog = new ClientDialog(MainWindow.frame, AccountService.getInstance(), selectedClient, false, this.clientFlag);
            int clientId = dialog.clientId;
            Client client;
            // If no client is found for that id, the selection stays as it was.
            if ((client = AccountService.getInstance().getClient(clientId)) != null) {
                this.clientsPanel.clienti.setSelectedItem(client);
            }
        }

    }
}
