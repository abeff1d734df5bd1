/*
 * Stores a finished document in the database, then prints it. handle inserts a file row and a
 * version row on one pooled connection, commits them together or rolls both back on an I/O or SQL
 * error, and releases the connection in every case. Printing then follows even when storing
 * failed, and is skipped without notice when the desktop offers no print action.
 */
package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import ro.ixsanix.utils.documente.DocumenteDao;
import ro.prinezo.utils.noarch.Logger;

/**
 * Keeps a printed document: stores it, encrypted, among the program's files (files,
 * file_versions) under the current user, then sends it to the desktop's printer when there is
 * one.
 */
public final class DocumentPrintHandler {

    public void handle(File document, int idClient, String tipDocument) {
        ConnectionPool pool = ConnectionPool.getInstance();
        try (InputStream in = new FileInputStream(document)) {
            PooledConnection pcon = pool.getConnection();
            // The DAO is kept per connection; when none is registered yet, it is registered and
            // fetched again.
            DocumenteDao dao = (DocumenteDao) pool.getStatement(DocumenteDao.class, pcon);
            if (dao == null) {
                pool.registerStatement(DocumenteDao.class.getName(), pcon);
                dao = (DocumenteDao) pool.getStatement(DocumenteDao.class, pcon);
            }
            dao.insertFileStatement.setString(1, tipDocument + " client " + idClient);
            dao.insertFileStatement.setString(2, document.getName());
            dao.insertFileStatement.execute();
            Waiter user = AuthManager.getInstance().current;
            // The version row is tied to the file row through the connection's last insert id, so
            // it must follow that insert on the same connection; with nobody logged in, the user
            // name is empty.
            dao.insertVersion(pcon.lastInsertId(), user == null ? "" : user.name, tipDocument, in, (int) document.length());
            pool.commit();
        } catch (IOException | SQLException e) {
            Logger.logException(this, e);
            pool.rollback();
        } finally {
            pool.releaseConnection();
        }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.PRINT)) {
            try {
                Desktop.getDesktop().print(document);
            } catch (IOException e) {
                Logger.logException(this, e);
            }
        }
    }
}
