package unnamed;

/**
 * What a list panel does with the row the user clicked: handle(row) for the row, handle(row,
 * value, column) for a cell of it.
 */
public interface ActionHandler {

	/**
	 * For a cell click: the row, the value that cell shows, and its column.
	 */
	void handle(Object row);

	void handle(Object row, Object value, int column);
}
