/*
 * Sets the client of the current order. It ensures an order exists and opens a client chooser.
 * With no selection and the chooser asking for an add, it opens a dialog for a new physical or
 * legal person. With a selection and editSelectedClient on, it opens the edit dialog. Whenever a
 * client id results, it is stored on the order together with the chooser's address.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;

final class ClientSelectListener2 implements ActionListener
{
	private ClientFlag panelFactory;
	private Component parent;
	private OrderPanel2 owner;

	ClientSelectListener2(OrderPanel2 orderPanel, ClientFlag factory, Component component)
	{
		owner = orderPanel;
		panelFactory = factory;
		parent = component;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int selected = -1;
		boolean isPersFizica;
		ClientChooser clientChooser;
		Client selectedClient;
		ClientDialog clientDialog;
		
		// The order is created before choosing, so setClient below has an order to attach the
		// client to.
		OrderPanel2.ensureOrder(owner);
		clientChooser = new ClientChooser(MainWindow.frame);
		selected = clientChooser.panel.selected;
		selectedClient = clientChooser.panel.selectedClient;
		
		if (selected == -1)
		{
			if (clientChooser.panel.mustAdd)
			{
				// Answering yes means a physical person, so the dialog gets the negation; true
				// asks for the legal-person form.
				isPersFizica = Dialogs.confirmDialog(parent, Messages.adaugamPersFizica, Messages.persFizicaJuridica);
				clientDialog = new ClientDialog(MainWindow.frame, AccountService.getInstance(), null, !isPersFizica, panelFactory);
				selected = clientDialog.clientId;
			}
		}
		else
		{
			if (owner.config.editSelectedClient)
			{
				// The edit dialog's result is not read; the id picked in the chooser is the one
				// stored.
				clientDialog = new ClientDialog(MainWindow.frame, AccountService.getInstance(), selectedClient, selectedClient instanceof ClientPersJuridica, panelFactory);
			}
		}
		
		// Stays -1 when nothing was chosen or the add dialog produced no client, and then the
		// order keeps its client.
		if (selected != -1)
		{
			owner.logic.setClient(owner.order, selected, clientChooser.getAddress());
			owner.refreshClient();
		}
	}
}
