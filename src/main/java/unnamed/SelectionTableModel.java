/*
 * Cell rules for a table of SelectableItem rows. Column 0 shows the name and is read-only; column
 * 1 shows the selected flag and is the only editable column, written back into the item. Other
 * columns read as an empty string and ignore writes.
 */
package unnamed;

import java.util.Vector;

public final class SelectionTableModel implements CellModel {
	@Override
	public final Object getValueAt(int ix, int iy, Vector data) {
		SelectableItem si = (SelectableItem) data.elementAt(ix);
		
		switch (iy) {
		case 0:
			return si.name;
		case 1:
			return si.selected;
		default:
			return "";
		}
	}

	@Override
	public final boolean isCellEditable(int ix, int iy) {
		switch(iy) {
		case 0: return false;
		case 1: return true;
		}
		return false;
	}

	@Override
	public final void setValueAt(Object aValue, int ix, int iy, Vector data) {
		SelectableItem si = (SelectableItem) data.elementAt(ix);
		switch(iy) {
		case 0: return;
		// aValue must be a Boolean; a null fails on unboxing.
		case 1: si.selected = (Boolean)aValue;return;
		}
	}
}
