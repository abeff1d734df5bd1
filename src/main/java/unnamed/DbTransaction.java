package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;

/**
 * The unit of work of a service (RestLogic.db): the pool's connection bound to the current
 * thread, committed or rolled back, then released for the next thread.
 */
public final class DbTransaction {

    /** The body of a unit of work. */
    public interface Work<T> {
        T run() throws SQLException;
    }

    /** Reads one row of a result into an object. */
    public interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    /**
     * The pool's connection for the current thread; commit, rollback and statements all reach it
     * through the pool.
     */
    public PooledConnection getSession() {
        return ConnectionPool.getInstance().getConnection();
    }

    /**
     * Answers itself, so getTransaction().commit() acts on this same object.
     */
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

    /**
     * Runs the work and commits it; on an error logs it for the owner, rolls back and answers
     * onError. The connection is released either way.
     */
    public <T> T run(Object owner, T onError, Work<T> work) {
        // Only SQLException is caught: a RuntimeException from the work skips both commit and
        // rollback, but the finally block still releases the connection.
        try {
            T result = work.run();
            commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(owner, e);
            // A failed rollback is only logged, so the caller still gets onError.
            try {
                rollback();
            } catch (SQLException e1) {
                Logger.logException(owner, e1);
            }
            return onError;
        } finally {
            close();
        }
    }

    /** The statement set of this class on the current thread's connection, registered on first use. */
    public Object statements(Class c) {
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pc = pool.getConnection();
        Object d = pool.getStatement(c, pc);
        // This is the first use of this class on this connection, so its statements are registered
        // under the class name and looked up again.
        if (d == null) {
            pool.registerStatement(c.getName(), pc);
            d = pool.getStatement(c, pc);
        }
        return d;
    }

    /** Every row of the statement's result, read by the reader. */
    public static <T> Vector<T> rows(PreparedStatement ps, RowReader<T> reader) throws SQLException {
        // An empty result gives an empty Vector, never null.
        Vector<T> v = new Vector<T>();
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            v.add(reader.read(rs));
        }
        rs.close();
        return v;
    }

    /** The first row of the statement's result, read by the reader, or null. */
    public static <T> T first(PreparedStatement ps, RowReader<T> reader) throws SQLException {
        ResultSet rs = ps.executeQuery();
        // Rows after the first are not read.
        T t = rs.next() ? reader.read(rs) : null;
        rs.close();
        return t;
    }
}
