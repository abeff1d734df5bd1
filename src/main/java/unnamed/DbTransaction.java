package unnamed;

import java.sql.SQLException;

/**
 * The unit of work of a service (RestLogic.db): the pool's connection bound to the current
 * thread, committed or rolled back, then released for the next thread.
 */
public final class DbTransaction {

    public PooledConnection getSession() {
        return ConnectionPool.getInstance().getConnection();
    }

    public DbTransaction getTransaction() {
        return this;
    }

    public void commit() throws SQLException {
        getSession().connection.commit();
    }

    public void rollback() throws SQLException {
        getSession().connection.rollback();
    }

    public void close() {
        ConnectionPool.getInstance().releaseConnection();
    }

    public void release() {
        close();
    }
}
