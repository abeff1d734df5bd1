package unnamed;

/**
 * The key with which pgcrypto encrypts the stored documents (encrypt/decrypt ... 'aes'); the
 * system property cryptKey sets it for an install.
 */
public final class CryptoConfig {

    public static final String key = System.getProperty("cryptKey", "dever");

    private CryptoConfig() {}
}
