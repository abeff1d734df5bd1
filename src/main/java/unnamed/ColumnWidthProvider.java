package unnamed;

/**
 * The relative width of each column of a table.
 */
public interface ColumnWidthProvider {

	/**
	 * The width of the column at columnIndex, weighed against the other columns' widths.
	 */
	int getWidth(int columnIndex);
}
