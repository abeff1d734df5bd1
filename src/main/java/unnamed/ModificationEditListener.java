package unnamed;

import ro.ixsanix.restaurant.gui.ModificationsPanel;

/**
 * Row handler that selects the clicked row in the modifications table.
 */
public final class ModificationEditListener implements ActionHandler
{
	private ModificationsPanel panel;

	public ModificationEditListener(ModificationsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void handle(Object o)
	{
		// Rows of this table are expected to be ModificationRecord; any other type throws
		// ClassCastException.
		ModificationRecord c = (ModificationRecord) o;
		ModificationsPanel.getTable(panel).showTva(c);
	}

	@Override
	public final void handle(Object o, Object object, int column)
	{
	}

}
