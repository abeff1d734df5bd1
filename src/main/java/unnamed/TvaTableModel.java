package unnamed;

import java.util.Vector;

public final class TvaTableModel implements CellModel
{

	public final boolean isCellEditable(int row, int col)
   {
		return false;
	}

	public final Object getValueAt(int row, int col, Vector array)
   {

		ModificationRecord tva = (ModificationRecord) array.elementAt(row);

		switch (col)
      {

			case 0: { return MoneyFormat.format(MathUtils.round(tva.percent));}
			case 1: { return tva.name; }

		}

		return null;
	}

	public final void setValueAt(Object value, int row, int col, Vector array)
   {
    }
}
