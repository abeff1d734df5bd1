/*
 * Lets the user pick an XML notes file and passes it to MoneyFormat.loadNotes with a
 * NotesLoadListener bound to the actions panel's RestLogic. Read and parse failures are only
 * logged against that logic object, and no dialog reports either outcome.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.xml.sax.SAXException;

import ro.ixsanix.restaurant.gui.ActiuniPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;

public final class NotesXmlImportAction implements ActionListener
{
	private JPanel panel;
	private ActiuniPanel actiuniPanel;

	public NotesXmlImportAction(ActiuniPanel actiuniPanel, JPanel panel)
	{
		this.actiuniPanel = actiuniPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String moneyLocation = Dialogs.getLoadDialogLocation(panel, "Selectati fisierul de note", "xml");
		if (moneyLocation != null)
		{
			// The logic is fetched once before parsing so that the listener and the error log both
			// use the same object.
			RestLogic ds = ActiuniPanel.getLogic(actiuniPanel);
			try
			{
				MoneyFormat.loadNotes(new NotesLoadListener(ds), moneyLocation);
			}
			catch (IOException ex)
			{
				Logger.logException(ds, ex);
			}
			catch (SAXException ex)
			{
				Logger.logException(ds, ex);
			}
		}
	}

}
