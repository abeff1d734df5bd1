package unnamed;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;

/**
 * The cash register's replies on a serial port, read by an AckFrameReader: read(timeout) gives
 * the next FrameResult (code -1 when nothing came in time).
 */
public final class FrameStreamReader extends StreamReader implements FrameListener {

    private final AckFrameReader frames;

    public FrameStreamReader(InputStream in, SerialPort port) {
        super(in, port);
        // The AckFrameReader reads the same stream given to the superclass and reports to this
        // object.
        frames = new AckFrameReader(in, this);
    }

    @Override
    public final Object read(int timeout) throws IOException {
        // Holding readLock allows one read at a time, and closed is checked under the same lock.
        readLock.lock();
        try {
            if (closed) {
                // A read after close fails at once instead of waiting out the timeout.
                throw new IOException("port inchis");
            }
            return frames.readResult(timeout);
        } finally {
            readLock.unlock();
        }
    }
}
