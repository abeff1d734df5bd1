/*
 * Opens the client dialog with no client given, then selects in the clients combo the client whose
 * id the dialog holds afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;

final class ClientAddListener implements ActionListener {
    private ClientsPanel clientsPanel;
    private ClientFlag clientFlag;

    ClientAddListener(ClientsPanel clientsPanel, ClientFlag clientFlag) {
        this.clientsPanel = clientsPanel;
        this.clientFlag = clientFlag;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ClientDialog dialog = new ClientDialog(MainWindow.frame, AccountService.getInstance(), (Client) null, false, this.clientFlag);
        int clientId = dialog.clientId;
        Client client;
        // When AccountService finds no client for that id, the current selection is left
        // unchanged.
        if ((client = AccountService.getInstance().getClient(clientId)) != null) {
            this.clientsPanel.clienti.setSelectedItem(client);
        }

    }
}
