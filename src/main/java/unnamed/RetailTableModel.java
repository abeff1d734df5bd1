/*
 * A read-only cell model for the retail item table. Each row reads its Item2 from the table's
 * items model by row index, without using the list argument. Column 0 shows the product name, 1
 * the quantity text and 2 the formatted total; any other column is null. Edits are ignored.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.restaurant.gui.retail.RetailTable;

public final class RetailTableModel implements CellModel
{
	private RetailTable table;

	public RetailTableModel(RetailTable retailTable)
	{
		table = retailTable;
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex, Vector list)
	{
		Item2 orderItem;
		
		// The row index must be valid for the items model, since the passed list is not used.
		orderItem = (Item2)RetailTable.getItemsModel(table).getItem(rowIndex);
		
		switch (columnIndex)
		{
			case 0:
				return orderItem.productName;
			
			case 1:
				return orderItem.getQuantityText();
				
			case 2:
				return MoneyFormat.format(orderItem.getTotal());
				
			default:
				break;
		}

		return null;
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector list)
	{
	}
}
