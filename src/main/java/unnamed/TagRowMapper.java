package unnamed;

import java.util.Vector;

/**
 * The tags table: one read-only column, the tag's label.
 */
public final class TagRowMapper implements CellModel {

	public final Object getValueAt(int row, int column, Vector data) {
		return ((StockTag) data.elementAt(row)).label;
	}

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Empty: no cell is editable, so nothing is written back.
	 */
	public final void setValueAt(Object value, int row, int column, Vector data) {
	}
}
