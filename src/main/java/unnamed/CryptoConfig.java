package unnamed;

/**
 * The key with which pgcrypto encrypts the stored documents and the clients' data
 * (encrypt/decrypt ... 'aes'): the program's setting cryptKey, else the system property cryptKey.
 */
public final class CryptoConfig {

    /**
     * Read once when the class loads; later changes to the setting are not seen.
     */
    public static final String key = AppSettings.getInstance().getString("cryptKey", System.getProperty("cryptKey", "dever"));

    private CryptoConfig() {}
}
