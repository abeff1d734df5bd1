/*
 * Reads device bytes as US-ASCII, then trims surrounding whitespace and control characters.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Text carried by device bytes.
 */
public final class AsciiDecoder {

    private AsciiDecoder() {}

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII).trim();
    }
}
