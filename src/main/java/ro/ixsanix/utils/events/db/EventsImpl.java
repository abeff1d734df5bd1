/*
 * Records timestamped events of type 0 or 1 per application id and looks up their latest dates.
 * insertEvent writes a row, and the two getLast methods run max(date) queries for one type and
 * app. The remaining public statements are bound and run by callers. compareTimestamps orders
 * possibly-null timestamps, and sneakyThrow lets getLastType0Date pass on checked exceptions
 * without declaring them.
 */
package ro.ixsanix.utils.events.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import unnamed.EventRecord;
import unnamed.StatementSet;

public class EventsImpl  implements StatementSet {
    private Connection connection;
    private PreparedStatement insertEventStatement;
    private PreparedStatement maxDateType0Statement;
    private PreparedStatement maxDateType1Statement;

    public PreparedStatement minDateType0Statement;
    public PreparedStatement maxDateBeforeStatement;

    public PreparedStatement eventsByAppStatement;

    @Override
    public void buildPreparedStatements() throws SQLException {
        insertEventStatement = connection.prepareStatement("insert into events ( date, type, app_id ) values ( ?, ?, ?)");
        // max(date) returns one row even when no event matches, holding null in that case.
        maxDateType0Statement = connection.prepareStatement("select max(date) from events where type = 0 and app_id = ?");
        maxDateType1Statement = connection.prepareStatement("select max(date) from events where type = 1 and app_id = ?");
        connection.prepareStatement("select min(date) from events where type = 1 and date > ? and app_id = ?");
        maxDateBeforeStatement = connection.prepareStatement("select max(date) from events where type = 0 and date < ? and app_id = ?");
        minDateType0Statement = connection.prepareStatement("select min(date) from events where type = 0 and app_id = ?");
        // Returns all type 0 events of one app in ascending date order.
        eventsByAppStatement = connection.prepareStatement("select * from events where type = 0 and app_id = ? order by date");
    }


    public EventsImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }


    public final void insertEvent(EventRecord eventRecord) throws SQLException {
        // eventRecord.time is taken as milliseconds since the epoch, as the Timestamp constructor
        // expects.
        insertEventStatement.setTimestamp(1, new Timestamp(eventRecord.time));
        insertEventStatement.setInt(2, eventRecord.type);
        insertEventStatement.setInt(3, eventRecord.appId);
        insertEventStatement.execute();
    }

    /**
     * Returns null when the app has no type 1 events, because the aggregate's single value is then
     * null.
     */
    public final Timestamp getLastType1Date(int appId) throws SQLException {
        maxDateType1Statement.setInt(1, appId);
        ResultSet resultSet1 = maxDateType1Statement.executeQuery();
        Timestamp date = null;
        if(resultSet1.next()) {
            date = resultSet1.getTimestamp(1);
        }
        resultSet1.close();
        return date;
    }

    /**
     * Same lookup for type 0; any exception, including SQLException, is rethrown unchanged even
     * though the method declares none.
     */
    public final Timestamp getLastType0Date(int appId) {
        Timestamp date = null;
        ResultSet rs;
        try {
            maxDateType0Statement.setInt(1, appId);
            rs = maxDateType0Statement.executeQuery();
            if(rs.next()) {
                date = rs.getTimestamp(1);
            }
            rs.close();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
        return date;
    }

    /**
     * Compara doua valori Timestamp si returneaza 1 daca primul timestamp e mai mare,
     * -1 daca al doilea timestamp e mai mare si 0 daca sunt egale
     */
    public static long compareTimestamps(Timestamp t1, Timestamp t2) {
        // A null timestamp sorts below any non-null one, and two nulls are equal:
        // compareTimestamps(null, t) gives -1 and (null, null) gives 0.
        if(t1 == null){
            if(t2 == null)
                return 0;
            return -1;
        }
        if(t2 == null){
            if(t1 == null)
                return 0;
            return 1;
        }
        // Comparison uses getTime milliseconds, so two timestamps that differ only below one
        // millisecond compare as 0.
        if(t1.getTime() > t2.getTime())
            return 1;
        if(t1.getTime() < t2.getTime())
            return -1;
        return 0;
    }

    // rearunca exceptia verificata fara a o declara
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and does no runtime check, so the original throwable propagates
        // as is; the RuntimeException return type lets callers write throw sneakyThrow(ex), though
        // it never returns.
        throw (T) thrown;
    }
}
