package ro.prinezo.drivers.datecs.gen3.noarch.commands;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A Datecs command of the 2018 protocol (FP-700X family): a command number and its parameters,
 * each followed by a TAB. Frame: 01, LEN (4), SEQ, CMD (4), DATA, 05, BCC (4), 03; LEN, CMD and
 * BCC are written as 4 nibbles + 0x30, LEN is 0x20 + the bytes from LEN up to 05, BCC the sum of
 * those bytes.
 */
public class Command2018 extends Command {

    private static final long serialVersionUID = 1L;
    public static final Charset CHARSET = Charset.forName("windows-1250");

    public final int code;
    public final String[] params;

    public Command2018(int code, String... params) {
        this.code = code;
        this.params = params;
    }

    /**
     * seq is written as one byte, so only its low 8 bits are sent.
     */
    public final byte[] toFrame(int seq) {
        StringBuilder data = new StringBuilder();
        for (String p : params) {
            // Every parameter, the last included, ends with a TAB; with no parameters DATA is
            // empty.
            data.append(p).append('\t');
        }
        // Characters that windows-1250 cannot encode are replaced in the bytes sent.
        byte[] d = data.toString().getBytes(CHARSET);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // LEN = 0x20 + LEN (4) + SEQ (1) + CMD (4) + DATA + 05 (1). E.g. "19.00\t" has 6 bytes:
        // 0x20+4+1+4+6+1 = 0x30, sent as "0030".
        writeWord(body, 0x20 + 4 + 1 + 4 + d.length + 1);
        body.write(seq);
        writeWord(body, code);
        body.write(d, 0, d.length);
        body.write(0x05);
        byte[] b = body.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x01);
        frame.write(b, 0, b.length);
        // The checksum covers LEN through 05, not the leading 01.
        writeWord(frame, checksum(b, 0, b.length));
        frame.write(0x03);
        return frame.toByteArray();
    }

    public static int checksum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += b[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    public static void writeWord(ByteArrayOutputStream out, int value) {
        for (int shift = 12; shift >= 0; shift -= 4) {
            // Only the low 16 bits are written, high nibble first: 0x30 becomes '0','0','3','0'.
            out.write(((value >> shift) & 0x0F) + 0x30);
        }
    }

    @Override
    public String toString() {
        return "CMD " + code + " " + String.join("|", params);
    }
}
