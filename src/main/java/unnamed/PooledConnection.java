/*
 * Wraps a JDBC Connection together with a prepared LASTVAL() query and a last-used timestamp,
 * which the pool refreshes on each getConnection. commit and rollback pass straight to the
 * connection, and Lombok's @SneakyThrows lets their SQLException escape undeclared.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import lombok.SneakyThrows;

public final class PooledConnection {
	public Connection connection;
	/**
	 * Prepared once in the constructor and reused by every lastInsertId call.
	 */
	private PreparedStatement lastValueStatement;
	
	public String schema = "public";
	
	Timestamp lastUsed;
	
	public PooledConnection(Connection conn) throws SQLException {
		this.connection = conn;
		this.lastValueStatement = conn.prepareStatement("select LASTVAL()");
		this.lastUsed = TimeUtils.now();
	}
	
	@SneakyThrows
	public final void commit() {
		connection.commit();
	}

	@SneakyThrows
	public final void rollback() {
		connection.rollback();
	}
	
	/**
	 * Returns LASTVAL() as seen by this connection, or -1 if the query yields no row.
	 */
	public final int lastInsertId() throws SQLException {
		int lastInsertId = -1;

		ResultSet rs = lastValueStatement.executeQuery();
		if (rs.next()) {
			lastInsertId = rs.getInt(1);
		}
		rs.close();
		
		return lastInsertId;
	}
	
	@Override
	public final String toString() {
		return connection+" used : "+lastUsed;
	}
}
