/*
 * Imports prices from an .xls sheet whose column layout is spelled out in the confirmation prompt.
 * After the file is chosen, the user enters a price date, prefilled with the current time and
 * checked against DATE_AND_TIME_FORMAT. The user then picks a stock import type and an optional
 * prefix for internal codes. Each row then goes to an ExcelRowHandler carrying the logic, the
 * type, the date as a Timestamp and the prefix. Stock data is reloaded only when the workbook was
 * read without IOException or BiffException.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jxl.read.biff.BiffException;

import ro.ixsanix.restaurant.gui.ActiuniPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class PricesXlsImportAction implements ActionListener
{
	private JPanel panel;
	private ActiuniPanel actiuniPanel;

	public PricesXlsImportAction(ActiuniPanel actiuniPanel, JPanel panel)
	{
		this.actiuniPanel = actiuniPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs
				.confirmDialog(
						panel,
						"Format fisier: Sectie, Categorie, Nume, CodIntern, Pret, UM, Pret/cantitate, Unitate ambalare, Termen estimat de aprovizionare,Cod furnizor/bare 1, Cod furnizor/bare 2, ....",
						"Continuam"))
		{
			String xlsLocation = Dialogs.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xls");
			if (xlsLocation != null)
			{
				String priceDate = JOptionPane.showInputDialog(panel, "DATA PRETURILOR",
						Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
				// An invalid date stops here with an error dialog, before any file is read.
				if (!Validators.correctDate(priceDate, Formatters.DATE_AND_TIME_FORMAT))
				{
					Dialogs.errorDialog(panel, "Format de data incorect", Messages.nuPotContinua);
				}
				else
				{
					try
					{
						Date preparedPriceDate = Formatters.DATE_AND_TIME_FORMAT.parse(priceDate);
						// The chooser's result is cast straight to STOCK_IMPORT_TYPE.
						StockLogic.STOCK_IMPORT_TYPE importType = (StockLogic.STOCK_IMPORT_TYPE) Dialogs
								.getItemChooserDialog(
										StockLogic.STOCK_IMPORT_TYPE.getAll(),
										4, false);
						String preffix = JOptionPane.showInputDialog(panel, "Prefix pt codurile interne (ex Int sau necompletat )", "");
						RestLogic dl = ActiuniPanel.getLogic(actiuniPanel);
						try
						{
							// The Timestamp is built from the parsed date's millisecond value, so
							// the handler receives the same instant the user entered.
							Dialogs.readExcel(new File(xlsLocation), new ExcelRowHandler(dl, importType, new Timestamp(
									preparedPriceDate.getTime()), preffix));
						}
						catch (IOException ex)
						{
							// Both read failures log, show the same error dialog and return before
							// the reload and the success message.
							Logger.logException(dl, ex);
							Dialogs.errorDialog(panel, "Import esuat", Messages.nuPotContinua);
							return;
						}
						catch (BiffException ex)
						{
							Logger.logException(dl, ex);
							Dialogs.errorDialog(panel, "Import esuat", Messages.nuPotContinua);
							return;
						}
						// Stock data is reloaded and success is shown once the file has been read.
						StockLogic.getInstance().reload();
						Dialogs.okDialog(panel, "Import efectuat", Messages.succes);
					}
					catch (ParseException ex)
					{
						// A parse failure is logged against the panel class and returns without
						// showing any dialog.
						Logger.logException(ActiuniPanel.class, ex);
						return;
					}
				}
			}
		}
	}

}
