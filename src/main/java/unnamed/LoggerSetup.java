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

    private LoggerSetup() {
    }

    public static void configure() {
        java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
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
                if (record.getThrown() != null) {
                    Logger.logException(source, record.getThrown());
                }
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

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }
}
