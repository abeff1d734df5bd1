package unnamed;

/**
 * Run-time state shared by the program's parts: online tells whether the fiscal printer answers.
 */
public final class FiscalPrinterState {

    private static final FiscalPrinterState instance = new FiscalPrinterState();

    /**
     * Volatile, so a change made by one thread is seen by the others without locking.
     */
    public volatile boolean online;

    public static FiscalPrinterState getInstance() {
        return instance;
    }
}
