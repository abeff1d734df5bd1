package unnamed;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The tests' database, "dever_test" on this machine (.ci/setup-db makes it; the system property
 * testDb names another), reached the way the
 * start reaches the program's: the connection factory, the audit log and the pool.
 */
public final class TestDb {

    static final String NAME = System.getProperty("testDb", "dever_test");

    static final String[] ARGS = {"-name", "test", "-host", "localhost", "-port", "5432", "-dbName", NAME,
            "-disablepidcheck", "true"};

    private TestDb() {}

    /** Opens the database as AppBootstrap does once the licence is valid. */
    public static void open() throws SQLException {
        ConnectionFactory.create(5432, "localhost", NAME, false);
        ConnectionPool.createInstance();
    }

    /** Runs SQL on a connection of its own and commits it. */
    public static void sql(String sql) throws SQLException {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement()) {
            st.execute(sql);
            conn.commit();
        }
    }
}
