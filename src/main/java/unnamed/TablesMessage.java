/*
 * Message that wraps a vector of tables, stored as the same reference that was passed in.
 */
package unnamed;

import java.util.Vector;

public final class TablesMessage extends Message {
	// ----- instance fields
	private static final long serialVersionUID = 4586606804546392163L;
	private Vector tables;

	public TablesMessage(Vector allTables) {
		tables = allTables;
	}

}
