package unnamed;

/**
 * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the first length bytes.
 */
public final class CrcUtils {

    private CrcUtils() {}

    /**
     * length must not exceed data.length; only that prefix is covered.
     */
    public static short crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The shifts leave bits above 16; the cast keeps only the low 16.
        return (short) crc;
    }
}
