package unnamed;

import ro.prinezo.utils.noarch.LogListener;
import ro.prinezo.utils.noarch.Logger;

/**
 * Scrie liniile de jurnal la consola.
 */
public final class ConsoleLogListener implements LogListener {

    public ConsoleLogListener() {
    }

    /**
     * Every level goes to the console; the level itself is not used.
     */
    @Override
    public void log(int level, String line) {
        // Logger.console e System.out de dinainte de redirectare, deci nu ne intoarcem in jurnal
        Logger.console.println(line);
    }
}
