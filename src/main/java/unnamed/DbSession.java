package unnamed;

import java.sql.SQLException;

/**
 * The unit of work of the current thread on the connection pool: commit or roll back what the
 * thread did on its connection, close the statements it opened, then give the connection back.
 */
public final class DbSession {

    public void commit() {
        ConnectionPool.getInstance().commit();
    }

    public void rollback() throws SQLException {
        ConnectionPool.getInstance().getConnection().connection.rollback();
    }

    // inchide statement-urile deschise de QueryRunner pe conexiunea firului
    public void closeResources() throws SQLException {
        QueryRunner.releaseStatements(ConnectionPool.getInstance().getConnection().connection);
    }

    /**
     * Call this last: rollback and closeResources look up the thread's connection through the
     * pool, so they must run before it is given back.
     */
    public void release() {
        ConnectionPool.getInstance().releaseConnection();
    }
}
