package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.restaurant.modules.droidsms.DroidSmsDao;
import ro.prinezo.utils.noarch.Logger;

/**
 * The SMS gateway of the DroidSMS phone: the messages waiting in droid_sms, which the phone reads
 * through GetSmsToSend and marks as sent or delivered through SmsStatus and SmsReport.
 */
public final class DroidSmsService {

    private static DroidSmsService instance;

    // unitatea de lucru a firului curent pe conexiunea lui
    public final DbSession database = new DbSession();

    private DroidSmsService() {}

    public static synchronized DroidSmsService getInstance() {
        if (instance == null) {
            instance = new DroidSmsService();
        }
        return instance;
    }

    /**
     * Takes a connection from the pool on each call; the statements are registered the first time
     * that connection is used.
     */
    public DroidSmsDao getDao() {
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pcon = pool.getConnection();
        DroidSmsDao dao = (DroidSmsDao) pool.getStatement(DroidSmsDao.class, pcon);
        if (dao == null) {
            pool.registerStatement(DroidSmsDao.class.getName(), pcon);
            dao = (DroidSmsDao) pool.getStatement(DroidSmsDao.class, pcon);
        }
        return dao;
    }

    /**
     * One line "id|number|text" for each message still to send.
     */
    public void appendPendingSms(StringBuffer buf) {
        try {
            // A row with id 7 appends "7|<number>|<text>" and a newline.
            try (ResultSet rs = getDao().selectStatement.executeQuery()) {
                while (rs.next()) {
                    buf.append(rs.getInt("id")).append('|').append(rs.getString("number")).append('|')
                            .append(rs.getString("text")).append('\n');
                }
            }
            // Ends the read's unit of work; on error it is rolled back instead, and the session is
            // released either way.
            database.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                // A failed rollback is only logged, so the release in finally still runs.
                database.rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            database.release();
        }
    }
}
