package unnamed;

import java.util.Vector;

public final class UnitTableModel implements CellModel
{

	public final boolean isCellEditable(int row, int col)
   {
		return false;
	}

	public final Object getValueAt(int row, int col, @SuppressWarnings("rawtypes") Vector array)
   {
		Modification fgconf = (Modification) array.elementAt(row);
		switch (col)
      {
			case 0: { return fgconf.label;}

		}

		return null;
	}

  @SuppressWarnings("unused")
  public final void setValueAt(Object value, int row, int col, @SuppressWarnings("rawtypes") Vector array) {
  }
}
