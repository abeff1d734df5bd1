package unnamed;

/**
 * Settings the user is asked for when their stored value is empty; message is the prompt shown.
 */
public enum SettingKey {
    /**
     * The prompt text shown to the user, including its no-spaces rule.
     */
    installName("Introduceti numele instalarii (fara spatii)");

    public final String message;

    SettingKey(String message) {
        this.message = message;
    }
}
