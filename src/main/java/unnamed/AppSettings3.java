package unnamed;

/**
 * The settings as typed fields, read once at start-up from AppSettings (each field from the
 * setting of the same name, with its default).
 */
public final class AppSettings3 {

    private static AppSettings3 instance;

    final AppSettings settings;

    // autentificarea
    public int loginFlags = s().getInt("loginFlags", 0);
    public int loginTimeout = s().getInt("loginTimeout", 30);
    public int loginRetries = s().getInt("loginRetries", 3);
    public String loginMask = s().getString("loginMask", "*");
    public int labelFontSize = s().getInt("labelFontSize", 14);

    // adresa serverului JSON (JsonSender); fiecare '=' devine ':'
    public String jsonUrl = s().getString("jsonUrl", null);

    private AppSettings3(AppSettings settings) {
        this.settings = settings;
    }

    private static AppSettings s() {
        return AppSettings.getInstance();
    }

    public static synchronized void apply(AppSettings settings) {
        instance = new AppSettings3(settings);
    }

    public static synchronized AppSettings3 getInstance() {
        return instance;
    }
}
