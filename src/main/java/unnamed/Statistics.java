package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Timed messages kept per channel (a kiosk, a handheld...) until their expiry time, in the
 * statistics table, on the calling thread's pooled connection; the caller commits.
 */
public final class Statistics {

	private static Statistics instance;

	private Statistics() {
	}

	/**
	 * The instance is created lazily on the first call, and the lock keeps that to a single
	 * instance.
	 */
	public static synchronized Statistics getInstance() {
		if (instance == null) {
			instance = new Statistics();
		}
		return instance;
	}

	/**
	 * The channel's messages that have not expired, oldest first; a unit of work of its own.
	 */
	public Notification[] getNotifications(String channel) {
		java.util.Vector<Notification> v = new java.util.Vector<Notification>();
		ConnectionPool pool = ConnectionPool.getInstance();
		// Expired rows stay in the table but are not returned, and ordering by id gives the oldest
		// first.
		try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
				"select message from statistics where channel = ? and expires > CURRENT_TIMESTAMP order by id")) {
			st.setString(1, channel);
			try (java.sql.ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					v.add(new Notification(rs.getString(1)));
				}
			}
			// Even a read is committed, so this call is a unit of work of its own.
			pool.commit();
		} catch (SQLException e) {
			ro.prinezo.utils.noarch.Logger.logException(this, e);
			// On an error the messages read so far are returned, maybe none, and never null.
			pool.rollback();
		} finally {
			// The connection is released on every path.
			pool.releaseConnection();
		}
		return v.toArray(new Notification[0]);
	}

	// sterge mesajele canalului (citite de destinatar); o unitate de lucru separata
	public void clearNotifications(String channel) {
		ConnectionPool pool = ConnectionPool.getInstance();
		// Every message of the channel is removed, expired or not.
		try (PreparedStatement st = pool.getConnection().connection.prepareStatement("delete from statistics where channel = ?")) {
			st.setString(1, channel);
			st.executeUpdate();
			pool.commit();
		} catch (SQLException e) {
			ro.prinezo.utils.noarch.Logger.logException(this, e);
			pool.rollback();
		} finally {
			pool.releaseConnection();
		}
	}

	// expiresAt: milliseconds since the epoch
	public void addEntry(String channel, String message, long expiresAt) throws SQLException {
		// Nothing is committed or released here, so the insert belongs to the caller's unit of
		// work.
		try (PreparedStatement st = ConnectionPool.getInstance().getConnection().connection
				.prepareStatement("insert into statistics(channel, message, expires) values (?, ?, ?)")) {
			st.setString(1, channel);
			st.setString(2, message);
			// With now + 60000 the message expires one minute later.
			st.setTimestamp(3, new Timestamp(expiresAt));
			st.executeUpdate();
		}
	}
}
