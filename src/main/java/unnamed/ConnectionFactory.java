package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import ro.prinezo.utils.noarch.Logger;

/**
 * Opens the PostgreSQL connections of the program (-host, -port, -dbName). The user and password
 * come from the system properties dbUser and dbPassword.
 */
public final class ConnectionFactory {

    /**
     * Replaced on every call to create; getInstance returns null before the first one.
     */
    private static ConnectionFactory instance;

    final String url;
    final boolean dbSection;

    private ConnectionFactory(int port, String host, String dbName, boolean dbSection) {
        this.url = "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
        this.dbSection = dbSection;
    }

    /**
     * Creates the factory, then the audit log on a connection of its own.
     */
    public static synchronized ConnectionFactory create(int port, String host, String dbName, boolean dbSection) {
        // Set before the audit log connects, so a failed audit connection still leaves a usable
        // factory; that exception is only logged.
        instance = new ConnectionFactory(port, host, dbName, dbSection);
        try {
            // The audit log gets a separate connection, with a ten-second login timeout.
            AuditLog.create(instance.createConnection(10));
        } catch (SQLException e) {
            Logger.logException(instance, e);
        }
        return instance;
    }

    public static synchronized ConnectionFactory getInstance() {
        return instance;
    }

    // conexiune noua, fara autocommit
    public Connection createConnection(int loginTimeoutSeconds) throws SQLException {
        Properties props = new Properties();
        // Both fall back to postgres when the system property is absent.
        props.setProperty("user", System.getProperty("dbUser", "postgres"));
        props.setProperty("password", System.getProperty("dbPassword", "postgres"));
        props.setProperty("loginTimeout", String.valueOf(loginTimeoutSeconds));
        Connection conn = DriverManager.getConnection(url, props);
        // Callers must commit or roll back themselves.
        conn.setAutoCommit(false);
        return conn;
    }

    /**
     * The major version of the database schema, or null when it can not be read.
     */
    public Integer getMajorVersion() {
        try (Connection conn = createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select major from db_version")) {
            // An empty db_version table also gives null.
            return rs.next() ? rs.getInt(1) : null;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        }
    }
}
