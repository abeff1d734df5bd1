/*
 * Swing table model over a Vector of row objects. The row count comes from the Vector, and cell
 * reads and writes go to the CellModel together with the whole Vector, so the CellModel decides
 * how each row object shows.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a Vector of objects: the column names and classes are fixed, the cells come
 * from the CellModel.
 */
public class ObjectTableModel extends AbstractTableModel {

	public Vector data = new Vector();
	private final String[] columnNames;
	private final Class[] columnClasses;
	private final CellModel cellModel;

	public ObjectTableModel(String[] columnNames, Class[] columnClasses, CellModel cellModel) {
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
		this.cellModel = cellModel;
	}

	public void setRows(Vector rows) {
		// The given Vector is kept, not copied; null gives an empty table.
		data = rows == null ? new Vector() : rows;
		fireTableDataChanged();
	}

	public Vector getRows() {
		return data;
	}

	public Object getRow(int row) {
		return data.elementAt(row);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		// Columns past the given classes fall back to Object.
		return column < columnClasses.length ? columnClasses[column] : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Example: getValueAt(2, 1) asks the CellModel for column 1 of the third object in data.
		return cellModel.getValueAt(row, column, data);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return cellModel.isCellEditable(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		cellModel.setValueAt(value, row, column, data);
		// Only the edited cell is repainted.
		fireTableCellUpdated(row, column);
	}
}
