package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ro.prinezo.utils.noarch.Logger;

/**
 * The program's settings: name and value pairs in the settings table, read and written on the
 * calling thread's pooled connection.
 */
public final class AppSettings {

    private static AppSettings instance;

    // kiosk: the card code is this group of this regex, in what the card reader types
    public String cardCodeRegex = getString("cardCodeRegex", "(\\d+)");
    /**
     * Both are read once, when the single instance is built; later changes in the table are not
     * seen by these fields.
     */
    public int cardCodeGroup = getInt("cardCodeGroup", 1);

    // conexiunea firului curent, pentru commit si rollback
    public final ConnectionPool pool = ConnectionPool.getInstance();

    // ascultatorii schimbarilor de setari
    private final AccesBase listeners = new AccesBase();

    private AppSettings() {}

    /**
     * Synchronized so threads starting together all get the one instance.
     */
    public static synchronized AppSettings load() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public static AppSettings getInstance() {
        return load();
    }

    private Connection connection() {
        // Takes the calling thread's connection from the pool each time; nothing here closes it.
        return ConnectionPool.getInstance().getConnection().connection;
    }

    public String get(String key, String defaultValue) throws SQLException {
        try (PreparedStatement st = connection().prepareStatement("select value from settings where name = ?")) {
            st.setString(1, key);
            try (ResultSet rs = st.executeQuery()) {
                // Only the first row counts; a missing name gives the default, and a stored SQL
                // null gives null.
                return rs.next() ? rs.getString(1) : defaultValue;
            }
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return get(key, defaultValue);
        } catch (SQLException e) {
            // A database error is logged and the default returned, so callers never see the
            // exception.
            Logger.logException(this, e);
            return defaultValue;
        }
    }

    // 0 cand lipseste sau nu e numar
    public int getInt(String key) {
        try {
            // trim lets " 12 " read as 12.
            return Integer.parseInt(getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            // An unparsable value falls back to the caller's default, not to 0.
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // 0 cand lipseste sau nu e numar
    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(getString(key, "false").trim());
    }

    /**
     * Writes the value; it becomes permanent with the connection's next commit. False when it
     * could not be written.
     */
    public boolean setValue(String key, String value) {
        // An upsert: one row per name, created or overwritten; the conflict clause needs a unique
        // key on name.
        try (PreparedStatement st = connection().prepareStatement(
                "insert into settings(name, value) values (?, ?) on conflict (name) do update set value = excluded.value")) {
            st.setString(1, key);
            st.setString(2, value);
            st.executeUpdate();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    public boolean set(String key, String value, boolean commit) {
        boolean written = setValue(key, value);
        if (commit) {
            // Commits everything pending on this thread's connection, and runs even when the write
            // failed.
            ConnectionPool.getInstance().commit();
        }
        return written;
    }

    public boolean put(String key, String value) {
        return set(key, value, true);
    }

    public void initialize(String key, String value) {
        // Commits at once, overwriting any stored value.
        put(key, value);
    }

    // instructiunile editorului de setari, pe conexiunea firului curent
    public ro.ixsanix.utils.config.db.ConfigDao getDao() throws SQLException {
        return new ro.ixsanix.utils.config.db.ConfigDao(pool.getConnection().connection);
    }

    /**
     * The setting's groups become the ticked items (SelectableItem) of the list, committed.
     */
    public void setGroups(int settingId, java.util.Vector items) {
        try {
            ro.ixsanix.utils.config.db.ConfigDao dao = getDao();
            // Cleared then re-added, so the stored groups end up exactly the ticked items.
            dao.clearGroups(settingId);
            for (Object o : items) {
                // Each item must be a SelectableItem; any other type throws ClassCastException,
                // which is not caught here.
                if (((SelectableItem) o).selected) {
                    dao.addToGroup(settingId, ((SelectableItem) o).id);
                }
            }
            dao.close();
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            // A failure part way rolls back, so the groups are not left cleared.
            pool.rollback();
        } finally {
            // Released in every case, after the commit or the rollback.
            pool.releaseConnection();
        }
    }

    public void notifyListeners(int eventType) {
        listeners.notifyListeners(eventType);
    }
}
