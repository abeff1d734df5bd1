/*
 * Handles the provisioning request action by opening an ApprovalDialog for each selected stock
 * row. Each dialog gets the row's stock and warehouse, looked up through the panel's stock logic.
 * A success dialog is shown afterwards, and the user needs any one of the panel's three add
 * rights.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.gui.StockViewPanel;

// listener pt cererea de aprovizionare din StockViewPanel
final class ProvisioningRequestListener implements ActionListener {

	private JPopupMenu menu;
	private StockViewContext owner;

	ProvisioningRequestListener(StockViewContext owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {

		// Any one of the three add rights is enough.
		if (StockViewPanel.canAdd(owner.panel)
				|| StockViewPanel.canAddDetail(owner.panel)
				|| StockViewPanel.canAddItem(owner.panel)) {

			// automatic chiudem fereastra cu meniul - is ok
			menu.setVisible(false);

			JDialog dialog = null;

			// Each row of the table data is cast to StockDetail; only rows with selected set get a
			// dialog.
			for (StockDetail element : (Vector<StockDetail>) StockViewPanel.getStockTable(owner.panel).data) {

				if (element.selected) {

					// sa gasim depozitul aferent stocului
					Warehouse warehouse = StockViewPanel.getStockLogic(owner.panel).findWarehouse(element.warehouseId);

					// A selected row whose warehouse is not found is skipped silently.
					if (warehouse != null) {

						ApprovalDialog dlg = new ApprovalDialog(StockViewPanel.getStockLogic(owner.panel).findStock(element.stockId), warehouse);

						// in headerul popup-ului apare numele produsului
						dialog = Dialogs.getJDialog(dlg, MainWindow.frame,
								Messages.cerereAprovizionare + " \""
										+ element.label + "\"",
								1.5);

						// The approval panel keeps a reference to its own dialog.
						dlg.dialog = dialog;

						dialog.setVisible(true);
					}
				}

			}

			// Success is shown even when no row was selected or no dialog was opened.
			Dialogs.okDialog(owner.parent,
					Messages.operatieExecutata, Messages.succes);

		} else {
			Dialogs.errorDialog(owner.parent, Messages.drepturiInsuficienteAdaugare,
					Messages.nuPotContinua);
		}

	}

}
