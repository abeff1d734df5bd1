/*
 * Cell rules for a table of ConfigGroup rows. Column 0 shows the name and is read-only; column 1
 * shows the description, is the only editable column, and writes straight into the group object.
 * Other columns read as an empty string and ignore writes.
 */
package unnamed;

import java.util.Vector;

public final class GroupRowTableModel implements CellModel {
	@Override
	public final Object getValueAt(int ix, int iy, Vector data) {
		ConfigGroup gr = (ConfigGroup) data.elementAt(ix);
		
		switch (iy) {
		case 0:
			return gr.name;
		case 1:
			return gr.description;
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
		ConfigGroup gr = (ConfigGroup) data.elementAt(ix);
		switch(iy) {
		case 0: return;
		case 1: gr.description=(String)aValue; return;
		}
	}
}
