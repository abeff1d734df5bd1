/*
 * Read-only cell model for serving orders: column 0 shows the title of the ServiceOrderItem at
 * that row, any other column yields null, and edits are ignored.
 */
package unnamed;

import java.util.Vector;

public final class ServiceOrderTableModel implements CellModel
{
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex, Vector dataVector)
	{
		ServiceOrderItem soi = (ServiceOrderItem) dataVector.elementAt(rowIndex);
		switch (columnIndex)
		{
			case 0:
			{
				return soi.title;
			}
		}
		return null;
	}

	@Override
	public final void setValueAt(Object value, int row, int column, Vector dataVector)
	{
	}

}
