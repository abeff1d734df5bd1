package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs plain SQL text on a connection. The statements behind returned result sets stay open until
 * releaseStatements is called for that connection.
 */
public final class QueryRunner {

    private static final Hashtable<Connection, Vector<Statement>> openStatements = new Hashtable<>();

    private QueryRunner() {}

    public static void execute(String sql, Connection conn) throws SQLException {
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    public static synchronized ResultSet executeQuery(String sql, Connection conn) throws SQLException {
        Statement st = conn.createStatement();
        openStatements.computeIfAbsent(conn, c -> new Vector<>()).add(st);
        return st.executeQuery(sql);
    }

    public static synchronized void releaseStatements(Connection conn) throws SQLException {
        Vector<Statement> statements = openStatements.remove(conn);
        if (statements != null) {
            for (Statement st : statements) {
                st.close();
            }
        }
    }

    // SQLException cand tabela nu exista
    public static void ensureTable(String table, Connection conn) throws SQLException {
        execute("select 1 from " + table + " limit 0", conn);
    }
}
