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

    /**
     * The system property testDb names another database. Without it, "dever_test" is used.
     */
    static final String NAME = System.getProperty("testDb", "dever_test");

    static final String[] ARGS = {"-name", "test", "-host", "localhost", "-port", "5432", "-dbName", NAME,
            "-disablepidcheck", "true"};

    private TestDb() {}

    /** Opens the database and makes the temp folder as AppBootstrap does once the licence is valid. */
    public static void open() throws SQLException {
        // This is called at the start of every test, so each test opens the database again.
        ConnectionFactory.create(5432, "localhost", NAME, false);
        ConnectionPool.createInstance();
        ro.prinezo.utils.noarch.FileUtils.buildTempDir();
    }

    /** Runs a query (an insert ... returning id, say) on a connection of its own, commits it and gives the first column of its first row. */
    public static int id(String sql) throws SQLException {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
                java.sql.ResultSet rs = st.executeQuery(sql)) {
            // When the query gives no row, -1 is returned.
            int id = rs.next() ? rs.getInt(1) : -1;
            // The work is committed so that rows made by an insert ... returning are seen by the
            // other connections the tests open.
            conn.commit();
            return id;
        }
    }

    /**
     * Moves the id sequences of these tables past the ids a test gave its rows itself, so that rows
     * added later with a new id get one above them (and "the highest id" stays the newest row).
     */
    public static void syncIds(String... tables) throws SQLException {
        for (String table : tables) {
            // The table name goes inside quotes, so it must be a plain name with no quote in it.
            String sequence = "pg_get_serial_sequence('" + table + "', 'id')";
            // never back: ids given before stay given, even when their rows were deleted
            sql("select setval(" + sequence + ", greatest((select max(id) from " + table + "), nextval(" + sequence + ")))");
        }
    }

    /** Runs SQL on a connection of its own and commits it. */
    public static void sql(String sql) throws SQLException {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement()) {
            // One call may hold several statements separated by semicolons, as the callers pass
            // them.
            st.execute(sql);
            conn.commit();
        }
    }
}
