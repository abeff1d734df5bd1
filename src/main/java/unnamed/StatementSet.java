/*
 * Implemented by the classes ConnectionPool.registerStatement instantiates and then asks to
 * prepare their statements.
 */
package unnamed;

import java.sql.SQLException;

public interface StatementSet {
	void buildPreparedStatements() throws SQLException;
}
