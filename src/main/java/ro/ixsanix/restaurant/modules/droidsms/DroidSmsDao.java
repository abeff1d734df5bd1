/*
 * Wraps the droid_sms table in prepared statements on one shared connection: insert queues a
 * message with a retry count, select finds rows with status 1 and retries left, and update changes
 * a row's status. buildPreparedStatements must run before updateStatus.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

public class DroidSmsDao implements StatementSet
{
	private PreparedStatement updateStatement;

	public PreparedStatement insertStatement;
	public PreparedStatement selectStatement;
	private Connection connection;

	public DroidSmsDao(Connection conn) {
	        this.connection = conn;
	}

	@Override
	public void buildPreparedStatements() throws SQLException
	{
		insertStatement = connection.prepareStatement(
		        "insert into droid_sms (number, text, retrycount) " +
		        "values ( ?, ?, ?)");

		selectStatement = connection.prepareStatement(
				"select * from droid_sms where status = 1 and retrycount > 0");

		updateStatement = connection.prepareStatement(
		        "update droid_sms set status = ?, retrycount = retrycount - ? where id = ?");
	}
	
	/**
	 * The third argument is subtracted from retrycount rather than assigned. Passing 1 turns a
	 * count of 3 into 2, and a row whose count reaches 0 no longer matches the select.
	 */
	final public void updateStatus(int id, int status, int retryCount) throws SQLException
	{
		updateStatement.setInt(1, status);
		updateStatement.setInt(2, retryCount);
		updateStatement.setInt(3, id);
		
		updateStatement.execute();
	}
}
