package unnamed;

/**
 * Shared licence state read by other code, such as whether the request dialog is open.
 */
public final class LicenseState {

    private static LicenseState instance = null;

    /**
     * This is a plain field on the single instance returned by getInstance.
     */
    public boolean requestOpen = false;

    private LicenseState() {}

    public static synchronized LicenseState getInstance() {
        if (instance == null) {
            instance = new LicenseState();
        }
        return instance;
    }
}
