/*
 * Message with two forms. The data constructor stores the sales vector, maxIdPlatou, table id,
 * status, user id and username, and leaves ok true.
 */
package unnamed;

import java.util.Vector;

public final class TableSalesMessage extends Message {
	// ----- instance fields
	private static final long serialVersionUID = -5260822577723706525L;
	private boolean ok = true;
	private String errorMessage = "";
	private Vector sales;
	private int maxIdPlatou;
	private int idTable;
	private int tableStatus;
	private int idUser;
	private String username;

	public TableSalesMessage(Vector vector, int maxIdPlatou2, int idTable2,
			int status, int idUser2, String username2) {
		sales = vector;
		maxIdPlatou = maxIdPlatou2;
		idTable = idTable2;
		tableStatus = status;
		idUser = idUser2;
		username = username2;
	}
	
	/**
	 * The error form sets ok to false and keeps only the error text; the data fields stay at their
	 * defaults, and sales is null.
	 */
	public TableSalesMessage(String error) {
		ok = false;
		errorMessage  = error;
	}

}
