package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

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

		// Without manage rights the method returns early, so the menu stays visible.
		if (StockViewPanel.canManage(owner.panel)) {

			String fileName = LoggerFactory$1.getLoadDialogLocation(
					owner.parent,
					Messages.alegetiFisierulSursa,
					"xls");

			if (fileName != null) {

				// The boolean result decides which dialog is shown; details of a failure are only
				// in the log.
				if (StockViewPanel.getStockLogic(owner.panel).importExcel(fileName)) {

					LoggerFactory$1.okDialog(owner.parent,
							"Import efectuat",
							Messages.succes);

				} else {

					LoggerFactory$1.errorDialog(owner.parent,
							"A avut log o eroare la import",
							Messages.eroare);
				}
			}

		} else {
			LoggerFactory$1.errorDialog(owner.parent, Messages.drepturiInsuficienteManage,
					Messages.nuPotContinua);
			return;
		}

		menu.setVisible(false);
	}

}
