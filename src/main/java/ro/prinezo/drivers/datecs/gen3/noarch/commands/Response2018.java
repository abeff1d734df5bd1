package ro.prinezo.drivers.datecs.gen3.noarch.commands;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Datecs reply: 01, LEN (4), SEQ, CMD (4), DATA, 04, STATUS (8), 05, BCC (4), 03. While busy
 * the printer sends 16 (SYN); 15 (NAK) asks for the frame again. DATA fields end with TABs; the
 * first is the error code ("0" when the command succeeded).
 */
public final class Response2018 {

    public static final int NAK = 0x15;

    public int seq;
    public int code;
    public String[] typedData;
    public byte[] status = new byte[8];

    /**
     * Reads one reply; returns null on a NAK.
     */
    public static Response2018 read(InputStream in) throws IOException {
        // Bytes before the 01 are skipped, including the SYNs sent while the printer is busy. A
        // NAK returns at once, and end of stream fails.
        int b;
        do {
            b = in.read();
            if (b < 0) {
                throw new IOException("conexiune inchisa");
            }
            if (b == NAK) {
                return null;
            }
        } while (b != 0x01);
        // x holds the frame without its 01 and 03: LEN at 0, SEQ at 4, CMD at 5 and DATA from 9.
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        while ((b = in.read()) != 0x03) {
            if (b < 0) {
                throw new IOException("conexiune inchisa");
            }
            f.write(b);
        }
        byte[] x = f.toByteArray();
        int sep = -1;
        // After 04 come 8 status bytes, 05 and the 4 BCC bytes, so 04 is expected at x.length -
        // 14. The scan never goes below the start of DATA.
        for (int i = x.length - 14; i >= 9; i--) {
            if (x[i] == 0x04) {
                sep = i;
                break;
            }
        }
        // As in the command, BCC is the sum from LEN through 05.
        if (sep < 0 || x[x.length - 5] != 0x05 || word(x, x.length - 4) != Command2018.checksum(x, 0, x.length - 4)) {
            throw new IOException("raspuns eronat");
        }
        Response2018 r = new Response2018();
        r.seq = x[4] & 0xFF;
        r.code = word(x, 5);
        String data = new String(x, 9, sep - 9, Command2018.CHARSET);
        // The last TAB is dropped before a split that keeps empty fields. "0\t12\t" gives ["0",
        // "12"], and an empty DATA gives [""].
        if (data.endsWith("\t")) {
            data = data.substring(0, data.length() - 1);
        }
        r.typedData = data.split("\t", -1);
        System.arraycopy(x, sep + 1, r.status, 0, 8);
        return r;
    }

    private static int word(byte[] x, int from) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            // Each byte carries one nibble plus 0x30, so "0030" reads as 0x30.
            v = (v << 4) | ((x[from + i] - 0x30) & 0x0F);
        }
        return v;
    }

    // bitul 0.5 din octetii de stare: "OR of all errors"
    public boolean isStatusOk() {
        return (status[0] & 0x20) == 0;
    }

    public String getErrorCode() {
        return typedData.length > 0 ? typedData[0] : "";
    }
}
