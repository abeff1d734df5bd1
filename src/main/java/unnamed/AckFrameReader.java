/*
 * Decodes bytes from the parent reader's stream into a queue of FrameResult values. Single
 * acknowledgement bytes become results 0 and 1. A framed message is checked against a trailing
 * 16-bit CRC and, when it is valid, parsed by FrameParser. processBytes runs a four-state machine
 * whose state survives between calls, so one frame may span several reads, and handleEvent turns
 * each completed token into a queued result. readResult drives the reads, keeps reading while a
 * frame is half done, and returns the oldest queued result, or a result of -1 when none is queued.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class AckFrameReader extends FrameReader {

    /**
     * Parser state kept across processBytes calls: 0 waits for an ack, a nack or a frame start, 1
     * collects the body up to 0x0d, and 2 and 3 each take one CRC byte.
     */
    private int state = 0;

    /**
     * Results queued by handleEvent and consumed oldest first by readResult.
     */
    Vector results = new Vector();

    public AckFrameReader(InputStream s, FrameListener l) {
        super(s, l);

        setContext(new ReaderContext(this));
    }

    /**
     * Masina de stari: ACK/NACK sau frame 0x0a ... 0x0d urmat de 2 byte-i CRC.
     */
    @Override
    final protected void processBytes(byte[] buf, int count) {

        int i = 0;
        while (i < count) {
            switch (state) {
                case 0:

                    // Every scan for a new token starts with an empty frame buffer.
                    length = 0;

                    /* Se parseaza Ack/Nack sau inceputul de frame (0x0a) */
                    for (; i < count; i++) {
                        byte b = buf[i];

                        if (b == (byte) 0x06) { // ack

                            handleEvent(FrameEvent.ACK_READ);
                            break;
                        } else if (b == (byte) 0x15) { // nack

                            handleEvent(FrameEvent.NACK_READ);
                            break;
                        } else if (b == (byte) 0x0a) {

                            state = 1;
                            break;
                        }
                    }

                    // Steps past the byte that ended the scan, so the frame start byte is never
                    // stored in the buffer; when the scan ran out of input, this only leaves i
                    // beyond count.
                    i++;
                    continue;

                case 1:

                    /* Se acumuleaza frame bytes pana la 0x0d */
                    for (; i < count; i++) {

                        byte b = buf[i];

                        if (b == (byte) 0x0d) {
                            state = 2;
                            // The 0x0d terminator is kept in the buffer because the CRC covers it;
                            // handleEvent drops it later along with the CRC bytes.
                            buffer[length] = 0x0d;
                            length++;
                            break;
                        }

                        buffer[length] = b;
                        length++;
                    }

                    i++;
                    continue;

                case 2:

                    buffer[length] = buf[i];
                    length++;

                    state = 3;

                    i++;
                    continue;


                case 3:

                    buffer[length] = buf[i];
                    length++;
                    state = 0;

                    // The CRC covers all but the last two bytes, which are read high byte first;
                    // for a frame 0x0a 'A' 'B' 0x0d c1 c2 the buffer holds 'A' 'B' 0x0d c1 c2,
                    // length is 5, and the CRC covers the first 3 bytes.
                    if (CrcUtils.crc16(buffer, length - 2) == (short) (((buffer[length - 2] << 8)
                            & 0xFF00) | (buffer[length - 1] & 0xFF))) {
                        handleEvent(FrameEvent.MESSAGE_OK);
                    } else {
                        handleEvent(FrameEvent.MESSAGE_ERROR);
                    }

                    // Returning here ends work on this buffer once a frame is complete, so bytes
                    // after the second CRC byte in the same read are not examined.
                    return;

                default:
                    continue;
            }
        }
    }

    @Override
    final protected void handleEvent(FrameEvent event) {
        try {

            switch (event) {
                case MESSAGE_OK:

                    // length - 3 strips the 0x0d and both CRC bytes, so the example frame yields
                    // the two-byte message 'A' 'B'.
                    byte[] msg = new byte[length - 3];
                    System.arraycopy(buffer, 0, msg, 0, length - 3);

                    FrameText w = new FrameText(msg);

                    log("Reading : " + w.toString());

                    // parse
                    ReaderContext ctx = context;
                    FrameResult result;
                    // Only a non-null parse result is queued; a frame that passes its CRC but
                    // fails parsing adds nothing.
                    if ((result = FrameParser.parse(w)) != null) {
                        ctx.reader.log("Adding to list");
                        ctx.reader.results.add(result);
                    } else {
                        ctx.reader.log("Wrapper.parse returned null");
                    }

                    break;

                case MESSAGE_ERROR:

                    log("crc error");
                    break;

                case ACK_READ:

                    log("Reading ACK");
                    // Ack and nack go into the same queue as parsed frames, as FrameResult(0) and
                    // FrameResult(1).
                    context.reader.results.add(new FrameResult(0));
                    break;

                case NACK_READ:

                    log("Reading NACK");
                    context.reader.results.add(new FrameResult(1));
                    break;
            }

        } catch (Exception e) {
            handleError(e);
        }

    }

    @Override
    public final FrameResult readResult(int readTimeout) throws IOException {

        try {

            timer.setTimeout(readTimeout);
            int count = stream.read(readBuffer);
            // processBytes also runs when read returns -1, where its loop does nothing because
            // count is negative.
            processBytes(readBuffer, count);

            if (count != -1) {

                // After a first read that returned data, reading continues with a timeout of 10
                // while the parser is mid-frame (state not 0), so a split frame is finished before
                // a result is taken.
                timer.setTimeout(10);

                while (state != 0) {

                    count = stream.read(readBuffer);

                    processBytes(readBuffer, count);
                }
            }
        } catch (IOException e) {
            handleError(e);
            throw e;
        } catch (Exception e) {
            handleError(e);
            throw e;
        }

        // One result is handed out per call, oldest first; an empty queue yields FrameResult(-1).
        if (results.size() > 0) {
            return (FrameResult) results.remove(0);
        } else {
            return new FrameResult(-1);
        }
    }

    @Override
    public final void clearResults() {
        results.clear();
    }

    @Override
    public final int resultCount() {
        return results.size();
    }
}
