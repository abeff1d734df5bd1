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

    private AppSettings() {}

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
        return ConnectionPool.getInstance().getConnection().connection;
    }

    public String get(String key, String defaultValue) throws SQLException {
        try (PreparedStatement st = connection().prepareStatement("select value from settings where name = ?")) {
            st.setString(1, key);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : defaultValue;
            }
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return get(key, defaultValue);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return defaultValue;
        }
    }

    // 0 cand lipseste sau nu e numar
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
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
        return Boolean.parseBoolean(getString(key, "false").trim());
    }

    /**
     * Writes the value; it becomes permanent with the connection's next commit.
     */
    public void setValue(String key, String value) {
        try (PreparedStatement st = connection().prepareStatement(
                "insert into settings(name, value) values (?, ?) on conflict (name) do update set value = excluded.value")) {
            st.setString(1, key);
            st.setString(2, value);
            st.executeUpdate();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    public void set(String key, String value, boolean commit) {
        setValue(key, value);
        if (commit) {
            ConnectionPool.getInstance().commit();
        }
    }

    public void put(String key, String value) {
        set(key, value, true);
    }

    public void initialize(String key, String value) {
        put(key, value);
    }
}
