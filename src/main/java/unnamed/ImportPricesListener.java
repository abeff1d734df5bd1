/*
 * Imports price files. The user picks one or more .json files and enters a price date, prefilled
 * with the current time. Each file then goes to the stock logic's importPrices with that date as a
 * Timestamp. Failures are reported per file, and one summary dialog follows if any import
 * succeeded.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JOptionPane;

import ro.ixsanix.stocks.gui.StockViewPanel;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

// listener pt click import preturi din StockViewPanel
final class ImportPricesListener implements ActionListener {

	private StockViewContext owner;

	ImportPricesListener(StockViewContext owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {

		File[] files = Dialogs.getLoadDialogLocationMultipleFiles(owner.parent, "Selectati fisierele generate de deverBarcodeApp",
				"json");

		// A null or empty selection ends the action without asking for a date.
		if (files != null && files.length > 0) {

			boolean atLeastOneImportOk = false;

			String dataPreturi = JOptionPane.showInputDialog(owner.parent, "DATA PRETURILOR", Formatters.DATE_AND_TIME_FORMAT.format(new Date()));

			// An invalid date shows an error and no file is imported.
			if (Validators.correctDate(dataPreturi, Formatters.DATE_AND_TIME_FORMAT)) {

				try {

					Date data = Formatters.DATE_AND_TIME_FORMAT.parse(dataPreturi);

					// Files are handled independently: a failed file shows its own error and the
					// loop goes on with the rest.
					for (int i = 0; i < files.length; i++) {

						if (files[i] != null) {

							String fileName = files[i].getAbsolutePath();

							if (StockViewPanel.getStockLogic(owner.panel).importPrices(fileName, new Timestamp(data.getTime()))) {

								atLeastOneImportOk = true;

							} else {
								Dialogs.errorDialog(owner.parent,
										"Eroare la fisierul " + fileName + ". Consultati  logul pt detalii",
										Messages.eroare);
							}
						}
					}

					// One successful file is enough for the summary; if every file failed, only
					// the per-file errors appear.
					if (atLeastOneImportOk) {
						Dialogs.okDialog(owner.parent,
								"Import efectuat ! Verificati asocierea TVA-ului pe categorii, DUPA CE reporniti Administrarea !",
								Messages.atentie);
					}

				} catch (ParseException e) {
					// A parse failure is only logged, with no dialog for the user.
					Logger.logException(StockViewPanel.class, e);
				}

			} else {

				Dialogs.errorDialog(owner.parent, "Format de data incorect",
						Messages.nuPotContinua);
			}
		}
	}

}
