/*
 * Routes the java.util.logging records of libraries into the project Logger. configure swaps every
 * root handler for one that maps each JUL level to a Logger method. The same lazily built
 * singleton also looks up countries through a MultilangDao. It gets that DAO from the connection
 * pool's per-connection statement registry. Lookup failures are logged and come back as null or an
 * empty list, never as an exception.
 */
package unnamed;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import ro.prinezo.utils.noarch.Logger;

/**
 * Trimite jurnalul java.util.logging al bibliotecilor (ex. driverul PostgreSQL) prin Logger-ul
 * nostru, care il filtreaza la nivelul lui.
 */
public final class LoggerSetup {

    private static LoggerSetup instance;

    private LoggerSetup() {
    }

    // tarile (tabela tari), prin MultilangDao
    public static synchronized LoggerSetup getInstance() {
        // The method is synchronized, so two threads calling it at the same time still end up
        // sharing one instance.
        if (instance == null) {
            instance = new LoggerSetup();
        }
        return instance;
    }

    /**
     * The pool's current connection gets its MultilangDao registered once. Later calls on that
     * connection reuse the prepared statements already registered.
     */
    private static ro.ixsanix.utils.multilanguage.db.MultilangDao dao() {
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pcon = pool.getConnection();
        if (pool.getStatement(ro.ixsanix.utils.multilanguage.db.MultilangDao.class, pcon) == null) {
            pool.registerStatement(ro.ixsanix.utils.multilanguage.db.MultilangDao.class.getName(), pcon);
        }
        return (ro.ixsanix.utils.multilanguage.db.MultilangDao) pool.getStatement(ro.ixsanix.utils.multilanguage.db.MultilangDao.class, pcon);
    }

    // tara cu acest nume (fara a tine cont de litere mari), sau null
    public Country findCountry(String name) {
        try {
            ro.ixsanix.utils.multilanguage.db.MultilangDao dao = dao();
            // The argument is lowercased before binding. A null name throws NullPointerException
            // here, outside the SQLException catch.
            dao.selectCountryByNameStatement.setString(1, name.toLowerCase());
            try (java.sql.ResultSet rs = dao.selectCountryByNameStatement.executeQuery()) {
                // Only the first matching row is mapped. An empty result gives null.
                return rs.next() ? ro.ixsanix.utils.multilanguage.db.MultilangDao.mapCountry(rs) : null;
            }
        } catch (java.sql.SQLException e) {
            // A database error also returns null, so the caller sees the same result as for a
            // country that was not found.
            Logger.logException(this, e);
            return null;
        }
    }

    // tarile active, in ordinea id-urilor
    public java.util.Vector<Country> listCountries() {
        java.util.Vector<Country> countries = new java.util.Vector<Country>();
        // On SQLException the loop stops and the countries read so far are returned. When nothing
        // was read, that is an empty vector.
        try (java.sql.ResultSet rs = dao().selectActiveCountriesStatement.executeQuery()) {
            while (rs.next()) {
                countries.add(ro.ixsanix.utils.multilanguage.db.MultilangDao.mapCountry(rs));
            }
        } catch (java.sql.SQLException e) {
            Logger.logException(this, e);
        }
        return countries;
    }

    public static void configure() {
        java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
        // Existing root handlers, such as the JDK's default console handler, are removed. Without
        // this, every record would also be printed a second time by them.
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        // FINE si peste; FINER/FINEST (urme de protocol) nu trec
        root.setLevel(Level.FINE);
        root.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                String source = record.getLoggerName();
                String message = formatter.formatMessage(record);
                int level = record.getLevel().intValue();
                // A record with a throwable is logged twice: once as the exception and once as the
                // message at its level.
                if (record.getThrown() != null) {
                    Logger.logException(source, record.getThrown());
                }
                // Levels map by intValue thresholds. SEVERE (1000) goes to logError, WARNING (900)
                // to logWarning, INFO (800) to logInfo. CONFIG (700) and FINE (500) fall through
                // to logDebug.
                if (level >= Level.SEVERE.intValue()) {
                    Logger.logError(source, message);
                } else if (level >= Level.WARNING.intValue()) {
                    Logger.logWarning(source, message);
                } else if (level >= Level.INFO.intValue()) {
                    Logger.logInfo(source, message);
                } else {
                    Logger.logDebug(source, message);
                }
            }

            // The handler buffers nothing, so flush and close have no work to do.
            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }
}
