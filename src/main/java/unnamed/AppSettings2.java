package unnamed;

/**
 * Run-time state shared by the program's parts: online tells whether the fiscal printer answers.
 */
public final class AppSettings2 {

    private static final AppSettings2 instance = new AppSettings2();

    public volatile boolean online;

    public static AppSettings2 getInstance() {
        return instance;
    }
}
