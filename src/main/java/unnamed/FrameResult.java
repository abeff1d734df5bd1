package unnamed;

/**
 * One reply of the device: 0 ACK, 1 NACK, -1 nothing read, else the code of a reply frame.
 */
public final class FrameResult {

    /**
     * 0, 1 and -1 have fixed meanings; any other value came from a reply frame.
     */
    public final int code;

    public FrameResult(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return "FrameResult " + code;
    }
}
