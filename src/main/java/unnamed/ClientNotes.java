/*
 * A single shared instance writes and reads a client's notes using ContracteDao statements on the
 * pooled connection. Each call fetches the DAO, runs one statement, commits or rolls back, and
 * releases the connection in finally.
 */
package unnamed;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteDao;
import ro.prinezo.utils.noarch.Logger;

/**
 * The staff's notes about a client (comments_clienti), each a line of text.
 */
public final class ClientNotes {

    private static ClientNotes instance; // instanta model Singleton
    private ConnectionPool pool;

    private ClientNotes() {
        pool = ConnectionPool.getInstance();
    }

    public static synchronized ClientNotes getInstance() {
        if (instance == null) {
            instance = new ClientNotes();
        }
        return instance;
    }

    /**
     * Keeps registering the DAO on the connection until the pool hands one back; the connection
     * taken here is released by the calling method.
     */
    private synchronized ContracteDao getDao() {
        ContracteDao dao;
        PooledConnection pcon = pool.getConnection();
        while ((dao = (ContracteDao) pool.getStatement(ContracteDao.class, pcon)) == null) {
            pool.registerStatement(ContracteDao.class.getName(), pcon);
        }
        return dao;
    }

    public void addNote(String note, int clientId) {
        try {
            ContracteDao dao = getDao();
            dao.insertComment.setInt(1, clientId);
            dao.insertComment.setString(2, note);
            dao.insertComment.execute();
            // If the insert fails it is rolled back and only logged, so the caller is never told
            // that the note was lost.
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            pool.rollback();
        } finally {
            pool.releaseConnection();
        }
    }

    // notele clientului
    public Vector getNotes(int clientId) {
        // Stays empty when the query fails.
        Vector notes = new Vector();
        try {
            ContracteDao dao = getDao();
            dao.selectComment.setInt(1, clientId);
            // Each row becomes the String in its comment column.
            notes = DbTransaction.rows(dao.selectComment, rs -> rs.getString("comment"));
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // The read is also committed, even after a failure, before the connection is released.
            pool.commit();
            pool.releaseConnection();
        }
        return notes;
    }
}
