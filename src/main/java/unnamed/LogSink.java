package unnamed;

import ro.prinezo.utils.noarch.Logger;

/**
 * Where a device link writes its log lines.
 */
public class LogSink {

    /**
     * Each line is logged at verbose level.
     */
    public void append(String message) {
        Logger.logVerbose(this, message);
    }

    public void append(Exception e) {
        Logger.logException(this, e);
    }

    /**
     * Unlike append, this logs at info level.
     */
    public void print(String message) {
        Logger.logInfo(this, message);
    }
}
