/*
 * Handles the export menu action by asking for an .xls destination and writing the panel's data
 * with Dialogs.writeExcel and an ExportWriter. Success or failure is then reported in a dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JPopupMenu;

import jxl.write.WriteException;

import ro.prinezo.utils.noarch.Logger;

// listener pt click export din StockViewPanel
final class ExportExcelListener implements ActionListener {

	private JPopupMenu menu;
	private StockViewContext owner;

	ExportExcelListener(StockViewContext owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {

		String fileName = Dialogs.getSaveDialogLocation(owner.parent,
				Messages.alegetiFisierulDestinatie,
				"xls");

		// A cancelled dialog (null) skips the export, but the menu is still hidden below.
		if (fileName != null) {

			File file = new File(fileName);

			try {

				Dialogs.writeExcel(file,
						owner.panel.data,
						new ExportWriter(),
						new Hashtable<String, String>());

				Dialogs.okDialog(
						owner.parent,
						"Export efectuat",
						Messages.succes);
			} catch (IOException e) {
				// IO and write failures are both logged against the panel's stock logic and shown
				// as the same generic error.
				Logger.logException(owner.panel.stockLogic, e);
				Dialogs.errorDialog(owner.parent, Messages.operatieEsuata, Messages.eroare);
			} catch (WriteException e) {
				Logger.logException(owner.panel.stockLogic, e);
				Dialogs.errorDialog(owner.parent, Messages.operatieEsuata, Messages.eroare);
			}
		}

		menu.setVisible(false);
	}

}
