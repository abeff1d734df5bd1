package unnamed;

import java.util.Vector;

/**
 * What an ObjectTableModel asks of its rows: a cell's value, whether it can be edited, and how an
 * edit is written back; the rows are passed in as the model's data.
 */
public interface CellModel {

	/**
	 * data is the model's row vector; row indexes into it.
	 */
	Object getValueAt(int row, int column, Vector data);

	boolean isCellEditable(int row, int column);

	void setValueAt(Object value, int row, int column, Vector data);
}
