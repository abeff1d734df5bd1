/*
 * Sends a retail order, saves its details, prints the bill and resets the table. A first pass
 * checks whether any category of kind 1 has items in the order model; if none do, nothing happens.
 * A second pass sends the matching items from the send model, one group per category.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.restaurant.gui.retail.RetailTable;
import ro.ixsanix.restaurant.logic.RestLogic;

public final class RetailSendListener
	implements ActionListener
{

	private RetailTable table;

	public RetailSendListener(RetailTable retailTable)
	{
		this.table = retailTable;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		boolean laCuciuc;
		Vector groups;
		Collection categorii;

		laCuciuc = false;
		// Whether anything is sent depends on the order model's data, while what is sent comes
		// from the send model below.
		for (Iterator iterator = (categorii = RetailTable.getLogic(table).categories.getCategories(1)).iterator(); iterator.hasNext();)
		{
			CategoryItem category = (CategoryItem)iterator.next();
			if (RestLogic.getCategoryItems(category, RetailTable.getOrderModel(table).data).size() != 0)
			{
				laCuciuc = true;
			}
		}

		if (!laCuciuc)
		{
			return;
		}
		else
		{
			CategoryItem category;
			for (Iterator iterator1 = categorii.iterator(); iterator1.hasNext();)
			{
				category = (CategoryItem)iterator1.next();
				groups = RestLogic.getCategoryItems(category, RetailTable.getSendModel(table).data);
				// Categories with no items in the send model are skipped.
				if (groups.size() > 0)
				{
					RetailTable.getLogic(table).sendItems(groups, RetailTable.getOrder(table), RetailTable.getTable(table), category, false, null);
				}
			}

			// The details text is copied onto the order before updateOrder, so the saved order and
			// the printed bill carry it.
			RetailTable.getOrder(table).setDetalii(RetailTable.getDetailsPanel(table).detaliiTextArea.getText());
			RetailTable.getLogic(table).updateOrder(RetailTable.getOrder(table));
			// The bill is printed with a null printer, before the total is zeroed and the table
			// reset.
			RetailTable.getLogic(table).printBill(RetailTable.getOrder(table), RetailTable.getTable(table), (AbstractPrinter) null);
			RetailTable.setTotal(table, 0.0D);
			table.reset();
			RetailTable.afterSend(table);
			return;
		}
	}
}
