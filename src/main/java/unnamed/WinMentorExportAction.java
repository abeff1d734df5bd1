/*
 * After confirmation, runs WinMentorService's export with the panel and shows the returned
 * location, or an export-failure dialog when the service returns null.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public final class WinMentorExportAction implements ActionListener
{
	private JPanel panel;

	public WinMentorExportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs.confirmDialog(panel, "Exportam datele pentru WinMentor", Messages.confirmare))
		{
			String exportLocation = WinMentorService.getInstance().export(panel);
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
