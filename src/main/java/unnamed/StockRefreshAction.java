/*
 * Refreshes the NIR edit panel by making its stock selector select the stock that StockLogic
 * reports as current.
 */
package unnamed;

import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.stocks.StockLogic;

public final class StockRefreshAction implements Refresher {
	private EditNirPanel panel;

	public StockRefreshAction(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void refresh() {
		EditNirPanel.getStockSelector(panel).selectStock(StockLogic.getInstance().getCurrentStock());
	}
}
