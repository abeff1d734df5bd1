/*
 * Stores channel messages with a validity date and reads the still-valid ones for a channel
 * prefix. The constructor prepares every statement; findByChannel uses the private query, and the
 * public delete and insert statements are bound by callers.
 */
package ro.ixsanix.utils.messaging.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import unnamed.MessengerRecord;
import unnamed.StatementSet;

public class MessengerDao implements StatementSet {
    private Connection connection;

    public PreparedStatement insertStatement;
    public PreparedStatement deleteAllStatement;
    private PreparedStatement selectRecentStatement;
    public PreparedStatement deleteByChannelStatement;
    public PreparedStatement deleteByIdStatement;

    @Override
    public void buildPreparedStatements() throws SQLException {
        deleteAllStatement = connection.prepareStatement("delete from messaging");
        // The parameter is a LIKE pattern, so the caller supplies any wildcards.
        deleteByChannelStatement = connection.prepareStatement("delete from messaging where channel like ? ");
        deleteByIdStatement = connection.prepareStatement("delete from messaging where id = ? ");
        insertStatement = connection.prepareStatement("insert into messaging ( channel, text, datevalid ) values ( ?, ?, ? )");
        // Matches messages whose datevalid is later than the bound time.
        selectRecentStatement = connection.prepareStatement("select * from messaging where channel like ? and datevalid > ? ");
    }

    public MessengerDao(Connection conn) throws SQLException {
        this.connection = conn;
        buildPreparedStatements();
    }
    public final Vector<MessengerRecord> findByChannel(String name) throws SQLException {
        Vector<MessengerRecord> vector = new Vector<>();
        // Appending % makes this a prefix match: "chat" matches channels "chat" and "chat2", and %
        // or _ inside name also act as wildcards.
        selectRecentStatement.setString(1, name + "%");
        // The current time is bound on each call, so expired messages drop out without being
        // deleted.
        selectRecentStatement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
        ResultSet resultSet = selectRecentStatement.executeQuery();
        while(resultSet.next()) {
            MessengerRecord msgr = new MessengerRecord();
            // The record gets the requested name, not the stored channel, so a "chat2" row read
            // for "chat" is labelled "chat".
            msgr.channel = name;
            msgr.id = resultSet.getInt("id");
            msgr.text = resultSet.getString("text");
            vector.add(msgr);
        }
        resultSet.close();
        // An empty vector, not null, is returned when nothing matches.
        return vector;
    }
}
