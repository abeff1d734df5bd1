package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The text of a frame, without its start, end and CRC bytes.
 */
public final class FrameText {

    public final byte[] data;

    public FrameText(byte[] data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        // Decoded as US-ASCII, so a byte above 127 becomes a replacement character.
        return new String(data, StandardCharsets.US_ASCII);
    }
}
