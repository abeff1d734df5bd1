package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteDao;
import ro.prinezo.utils.noarch.Logger;

/**
 * The staff's notes about a client (comments_clienti), each a line of text.
 */
public final class ClientNotes {

    private static ClientNotes instance; // instanta model Singleton
    private ConnectionPool dbManager;

    private ClientNotes() {
        dbManager = ConnectionPool.getInstance();
    }

    public static synchronized ClientNotes getInstance() {
        if (instance == null) {
            instance = new ClientNotes();
        }
        return instance;
    }

    private synchronized ContracteDao getDao() {
        ContracteDao dao = null;
        PooledConnection pcon = dbManager.getConnection();
        while (dao == null) {
            dao = (ContracteDao) dbManager.getStatement(ContracteDao.class, pcon);
            if (dao == null) {
                dbManager.registerStatement(ContracteDao.class.getName(), pcon);
            }
        }
        return dao;
    }

    public void addNote(String note, int clientId) {
        try {
            ContracteDao dao = getDao();
            dao.insertComment.setInt(1, clientId);
            dao.insertComment.setString(2, note);
            dao.insertComment.execute();
            dbManager.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            dbManager.rollback();
        } finally {
            dbManager.releaseConnection();
        }
    }

    // notele clientului
    public Vector getNotes(int clientId) {
        Vector notes = new Vector();
        try {
            ContracteDao dao = getDao();
            dao.selectComment.setInt(1, clientId);
            ResultSet rs = dao.selectComment.executeQuery();
            while (rs.next()) {
                notes.add(rs.getString("comment"));
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            dbManager.commit();
            dbManager.releaseConnection();
        }
        return notes;
    }
}
