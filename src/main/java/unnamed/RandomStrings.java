package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Random text for new keys, and the AES key that guards the database key file.
 */
public final class RandomStrings {

    // cheia AES (128 biti) cu care se cripteaza fisierul "key" al bazei de date
    public static final byte[] aesKey = "dever-db-keyfile".getBytes(StandardCharsets.US_ASCII);

    /**
     * 62 letters and digits. Each character is drawn uniformly, so 16 characters give 62^16
     * possibilities.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom random = new SecureRandom();

    private RandomStrings() {}

    public static String randomString(int length) {
        // A length of 0 gives an empty string; a negative length throws from StringBuilder.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
