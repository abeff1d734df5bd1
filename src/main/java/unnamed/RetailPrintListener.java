/*
 * Prints the retail table's current order for the waiter who owns it, then clears the table's
 * details panel.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.retail.RetailTable;

public final class RetailPrintListener
	implements ActionListener
{

	private Component component;
	private RetailTable table;

	public RetailPrintListener(RetailTable retailTable, Component component)
	{
		this.table = retailTable;
		this.component = component;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// The waiter is looked up from the user stored on the order, not from whoever is logged
		// in.
		Waiter waiter = AuthManager.getInstance().findWaiter(RetailTable.getOrder(table).getUser());
		RetailTable.getLogic(table).printOrder(RetailTable.getOrder(table), waiter, "", component, true);
		RetailTable.getDetailsPanel(table).clear();
	}
}
