/*
 * After confirmation and an XML file choice, hands the path to DbManager.importItemsXml. The
 * success dialog follows whenever that call returns, since no result from it is checked.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public final class XmlItemsImportAction implements ActionListener
{
	private JPanel panel;

	public XmlItemsImportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs.confirmDialog(panel, "Importam nirurile din xml", "Continuam"))
		{
			String importLocation = Dialogs.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xml");
			if (importLocation != null)
			{
				DbManager.getInstance().importItemsXml(importLocation);
				Dialogs.okDialog(panel, "Import efectuat", Messages.succes);
			}
		}
	}

}
