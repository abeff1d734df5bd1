/*
 * After confirmation, asks for a date range, passes its bounds to UiPathExporter, and reports
 * either the returned directory or, on null, a failure. The success message also tells the user to
 * check the errors file.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

public final class UiPathExportAction implements ActionListener
{
	private JPanel panel;

	public UiPathExportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs.confirmDialog(panel, "Exportam datele pentru UiPath", Messages.confirmare))
		{
			// The range is dereferenced directly, so exportDateConta must return a non-null
			// DateRange.
			DateRange dr = Dialogs.exportDateConta(panel);
			Date fromDate = dr.from;
			Date toDate = dr.to;
			String exportLocation = UiPathExporter.getInstance().export(fromDate, toDate);
			if (exportLocation != null)
			{
				Dialogs.okDialog(panel, "Datele au fost salvate in directorul " + exportLocation
						+ " . Consultati si fisierul de erori !!", Messages.succes);
			}
			else
			{
				Dialogs.errorDialog(panel, "Export esuat", Messages.eroare);
			}
		}
	}

}
