/*
 * After a confirmation dialog, deletes the currencies in the panel's selected rows through
 * CurrencyRegistry, then refreshes the panel and notifies the ProductCatalog listeners.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.utils.valute.ValutePanel;

public final class ValuteDeleteListener implements ActionListener{

	private ValutePanel valutePanel;

	public ValuteDeleteListener(
			ValutePanel valutePanel) {
		super();
		this.valutePanel = valutePanel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (Dialogs.confirmDialog(MainWindow.window, "Stergeti valutele selectate?", Messages.atentie)) {
			int[] selectedRows = ValutePanel.getTable(valutePanel).getSelectedRows();
			Vector data = ValutePanel.getTableModel(valutePanel).data;
			Vector selectedCurrencies = new Vector();
			// The selected view rows are used directly as indexes into the model's data, in
			// selection order; with no selection an empty Vector is passed on.
			for (int i:selectedRows) {
				Currency currency = (Currency) data.get(i);
				selectedCurrencies.add(currency);
			}
			CurrencyRegistry.getInstance().deleteCurrencies(selectedCurrencies);
			valutePanel.refreshData();
			ProductCatalog.getInstance().notifyListeners(456);
		}
	}
}
