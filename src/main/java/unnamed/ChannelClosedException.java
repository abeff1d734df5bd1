package unnamed;

/**
 * The link to the device was closed (restart, unplugged port); the worker detects it again.
 */
public final class ChannelClosedException extends Exception {

    public ChannelClosedException() {
        // No cause is attached; every closure carries the same message.
        super("canal inchis");
    }
}
