/*
 * Exports the stock panel's screen text through its stock logic to a chosen .txt file and reports
 * the outcome in a dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.gui.StockViewPanel;

// listener pt click export din StockViewPanel
final class ExportTextListener implements ActionListener {

	private JPopupMenu menu;
	private StockViewContext owner;

	ExportTextListener(StockViewContext owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	// invocat in EDT
	@Override
	public final void actionPerformed(ActionEvent ev) {

		String fileName = Dialogs.getSaveDialogLocation(owner.parent,
				Messages.alegetiFisierulDestinatie, "txt");

		if (fileName != null) {

			File file = new File(fileName);

			// A false result from exportText gives an error message that suggests the screen was
			// empty.
			if (StockViewPanel.getStockLogic(owner.panel).exportText(file,
					StockViewPanel.getScreenText(owner.panel))) {

				Dialogs.okDialog(
						owner.parent,
						"Export efectuat",
						Messages.succes);

			} else {

				Dialogs.errorDialog(
						owner.parent,
						"Export esuat. Probabil ecran gol.",
						Messages.eroare);
			}
		}

		// The menu is hidden whether a file was chosen or the dialog was cancelled.
		menu.setVisible(false);
	}

}
