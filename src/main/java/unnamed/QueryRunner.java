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

    /**
     * Statements stay here until releaseStatements, because closing one would close the result set
     * handed out from it.
     */
    private static final Hashtable<Connection, Vector<Statement>> openStatements = new Hashtable<>();

    private QueryRunner() {}

    public static void execute(String sql, Connection conn) throws SQLException {
        // Closed at once, since no result set leaves this method.
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    public static synchronized ResultSet executeQuery(String sql, Connection conn) throws SQLException {
        Statement st = conn.createStatement();
        // Registered before executing, so a statement whose query throws is still closed on
        // release.
        openStatements.computeIfAbsent(conn, c -> new Vector<>()).add(st);
        return st.executeQuery(sql);
    }

    public static synchronized void releaseStatements(Connection conn) throws SQLException {
        // Removes the connection's whole list. A connection that ran no query is a no-op.
        Vector<Statement> statements = openStatements.remove(conn);
        if (statements != null) {
            for (Statement st : statements) {
                st.close();
            }
        }
    }

    /**
     * The SQL that reads an encrypted column in clear: no_crypt_value(column, table.crypt, key),
     * then " as alias" when alias is not null, then after. A column without a table prefix gets
     * the table's.
     */
    public static String decryptedColumn(String column, String table, String alias, String after) {
        StringBuilder sb = new StringBuilder(" no_crypt_value( ");
        // A name with a dot is taken as qualified: "t.col" stays, while "col" becomes "table.col".
        sb.append(column.contains(".") ? column.trim() : table + "." + column.trim());
        sb.append(", ").append(table).append(".crypt, '").append(CryptoConfig.key).append("') ");
        // A null alias gives no "as" clause. after is appended directly, so it needs its own
        // leading space or comma.
        if (alias != null) {
            sb.append(" as ").append(alias);
        }
        return sb.append(after).toString();
    }

    // aceeasi coloana decriptata, sub numele folosit de PromotionsImpl si StocksDao
    public static String selectColumn(String column, String table, String alias, String after) {
        return decryptedColumn(column, table, alias, after);
    }

    // coloana (eticheta) face parte din rezultat
    public static boolean hasColumn(ResultSet rs, String label) throws SQLException {
        java.sql.ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            // Matches labels ignoring case; a label is the AS name where the query gives one.
            if (md.getColumnLabel(i).equalsIgnoreCase(label)) {
                return true;
            }
        }
        return false;
    }

    // SQLException cand tabela nu exista
    public static void ensureTable(String table, Connection conn) throws SQLException {
        // limit 0 returns no rows, so only whether the table can be queried is checked.
        execute("select 1 from " + table + " limit 0", conn);
    }
}
