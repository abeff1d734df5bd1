package unnamed;

/**
 * The settings as typed fields, read once at start-up from AppSettings.
 */
public final class AppSettings3 {

    private static AppSettings3 instance;

    final AppSettings settings;

    private AppSettings3(AppSettings settings) {
        this.settings = settings;
    }

    public static synchronized void apply(AppSettings settings) {
        instance = new AppSettings3(settings);
    }

    public static synchronized AppSettings3 getInstance() {
        return instance;
    }
}
