/*
 * Imports an .xls file into stock through the panel's stock logic, but only if the panel allows
 * managing; the result is shown in a dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.gui.StockViewPanel;

// listener pt click import din StockViewPanel
final class ImportExcelListener implements ActionListener {

	private JPopupMenu menu;
	private StockViewContext owner;

	ImportExcelListener(StockViewContext owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {

		if (StockViewPanel.canManage(owner.panel)) {

			String fileName = Dialogs.getLoadDialogLocation(
					owner.parent,
					Messages.alegetiFisierulSursa,
					"xls");

			if (fileName != null) {

				if (StockViewPanel.getStockLogic(owner.panel).importExcel(fileName)) {

					Dialogs.okDialog(owner.parent,
							"Import efectuat",
							Messages.succes);

				} else {

					Dialogs.errorDialog(owner.parent,
							"A avut log o eroare la import",
							Messages.eroare);
				}
			}

		} else {
			Dialogs.errorDialog(owner.parent, Messages.drepturiInsuficienteManage,
					Messages.nuPotContinua);
			// Without rights the method returns early, so the popup menu stays open; with rights
			// the menu is hidden even when the file dialog is cancelled.
			return;
		}

		menu.setVisible(false);
	}

}
