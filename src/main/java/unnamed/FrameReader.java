/*
 * Base for readers of the device's replies. The constructor wraps the given stream in a Timer, so
 * subclasses read through stream with a timeout instead of blocking. Subclasses turn the bytes
 * they read into results with processBytes and handleEvent, and hand them out through readResult,
 * clearResults and resultCount. log and handleError only pass messages and exceptions to the
 * shared Logger.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import ro.prinezo.utils.noarch.Logger;

/**
 * Reads the device's replies from a stream into results. timer bounds each read of stream: a
 * read waits at most the timeout for the first byte and returns 0 bytes if none came.
 */
public abstract class FrameReader {

    protected int length;
    protected final byte[] buffer = new byte[1024];
    protected final byte[] readBuffer = new byte[256];
    protected ReaderContext context;
    protected final Timer timer;
    protected final InputStream stream;
    protected final FrameListener listener;

    public FrameReader(InputStream in, FrameListener listener) {
        this.listener = listener;
        this.timer = new Timer(in);
        // stream is the Timer itself, so every read through it uses the timeout last given to
        // timer.setTimeout.
        this.stream = timer;
    }

    public final void setContext(ReaderContext context) {
        this.context = context;
    }

    public final void log(String message) {
        Logger.logVerbose(this, message);
    }

    public final void handleError(Exception e) {
        Logger.logException(this, e);
    }

    protected abstract void processBytes(byte[] buf, int count);

    protected abstract void handleEvent(FrameEvent event);

    public abstract FrameResult readResult(int readTimeout) throws IOException;

    public abstract void clearResults();

    public abstract int resultCount();

    /**
     * The stream read with a timeout in milliseconds.
     */
    protected static final class Timer extends InputStream {

        private final InputStream in;
        private int timeout;

        Timer(InputStream in) {
            this.in = in;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            // A read that times out returns 0 bytes, and this method reports that as -1, the same
            // as end of stream.
            return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // The timeout starts at 0, so until is now and a read with no bytes waiting returns 0
            // at once.
            long until = System.currentTimeMillis() + timeout;
            while (in.available() <= 0) {
                if (System.currentTimeMillis() >= until) {
                    return 0;
                }
                try {
                    // Polls every 5 ms, and an interrupt during the wait is rethrown as an
                    // IOException.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // Asks for no more than is already available, so the call does not block: len 256 with
            // 10 bytes waiting reads 10.
            return in.read(b, off, Math.min(len, in.available()));
        }
    }
}
