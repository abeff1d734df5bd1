/*
 * Casts the selected row to ProductionItem, loads it into the panel's production list for editing,
 * and then switches the tabs to that list; the three-argument handle does nothing.
 */
package unnamed;

import ro.ixsanix.restaurant.gui.ProductiePanel;

public final class ProductionSelectListener implements ActionHandler
{
	private ProductiePanel panel;

	public ProductionSelectListener(ProductiePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void handle(Object o)
	{
		ProductionItem item = (ProductionItem) o;
		ProductiePanel.getProductionList(panel).loadForEdit(item);
		ProductiePanel.getTabs(panel).setSelectedComponent(ProductiePanel.getProductionList(panel));
	}

	@Override
	public final void handle(Object o, Object object, int column)
	{
	}
}
