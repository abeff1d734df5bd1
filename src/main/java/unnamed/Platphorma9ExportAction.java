/*
 * After confirmation, delegates the export to the actions panel's RestLogic, passing it the panel,
 * and gets back the location written or null. A non-null location is shown in the success message,
 * and null brings up an export-failure dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.ActiuniPanel;

public final class Platphorma9ExportAction implements ActionListener
{
	private JPanel panel;
	private ActiuniPanel actiuniPanel;

	public Platphorma9ExportAction(ActiuniPanel actiuniPanel, JPanel panel)
	{
		this.actiuniPanel = actiuniPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs.confirmDialog(panel, "Exportam datele pentru Platphorma 9", Messages.confirmare))
		{
			String exportLocation = ActiuniPanel.getLogic(actiuniPanel).exportPlatphorma(panel);
			if (exportLocation != null)
			{
				Dialogs.okDialog(panel, "Datele au fost salvate la " + exportLocation, Messages.succes);
			}
			else
			{
				Dialogs.errorDialog(panel, "Export esuat", Messages.eroare);
			}
		}
	}

}
