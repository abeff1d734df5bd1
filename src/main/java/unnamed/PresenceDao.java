package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The employees inside, by account (access_presence): an entry records the reading that let the
 * employee in, an exit removes the row. Runs inside the caller's transaction.
 */
public final class PresenceDao {

    private static final PresenceDao instance = new PresenceDao();

    public static PresenceDao getInstance() {
        return instance;
    }

    /**
     * The delete comes first, so this code leaves at most one row per account. Neither step is
     * kept until the caller commits.
     */
    public void updateUuid(int accountId, String uuid) throws SQLException {
        delete(accountId);
        // Only the statement is closed here; the pooled connection stays with the caller's
        // transaction.
        try (PreparedStatement st = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                "insert into access_presence (id_account, uuid) values (?, ?)")) {
            st.setInt(1, accountId);
            st.setString(2, uuid);
            st.execute();
        }
    }

    /**
     * An account with no row is not an error; nothing is deleted.
     */
    public void delete(int accountId) throws SQLException {
        try (PreparedStatement st = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                "delete from access_presence where id_account = ?")) {
            st.setInt(1, accountId);
            st.execute();
        }
    }
}
