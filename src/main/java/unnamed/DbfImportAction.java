/*
 * Runs four DBF imports in a fixed order: nomenclature, stocks, firms, then banks, each after its
 * own file dialog. A step whose dialog returns null is skipped and the next one still runs. A step
 * whose import reports false shows an error and ends the sequence, so later files are never asked
 * for.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public final class DbfImportAction implements ActionListener
{
	private JPanel panel;

	public DbfImportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// One instance serves the nomenclature and stock imports; firms and banks go through
		// static methods of DbfImporter.
		DbfImporter dbfImporter = new DbfImporter();
		String location = Dialogs.getLoadDialogLocation(panel, "nomstoc.dbf", "dbf");
		if (location != null)
		{
			if (dbfImporter.importNomenclature(location))
			{
				Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
			}
			else
			{
				Dialogs.okDialog(panel, Messages.operatieEsuata, Messages.eroare);
				return;
			}
		}
		location = Dialogs.getLoadDialogLocation(panel, "stocuri.dbf", "dbf");
		if (location != null)
		{
			if (dbfImporter.importStocks(location))
			{
				Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
			}
			else
			{
				Dialogs.okDialog(panel, Messages.operatieEsuata, Messages.eroare);
				return;
			}
		}
		location = Dialogs.getLoadDialogLocation(panel, "firme.dbf", "dbf");
		if (location != null)
		{
			if (DbfImporter.importFirms(location))
			{
				Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
			}
			else
			{
				Dialogs.okDialog(panel, Messages.operatieEsuata, Messages.eroare);
				return;
			}
		}
		location = Dialogs.getLoadDialogLocation(panel, "banci.dbf", "dbf");
		if (location != null)
		{
			if (DbfImporter.importBanks(location))
			{
				Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
			}
			else
			{
				// No return is needed here because banks is the last step.
				Dialogs.okDialog(panel, Messages.operatieEsuata, Messages.eroare);
			}
		}
	}

}
