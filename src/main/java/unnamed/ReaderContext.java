package unnamed;

/**
 * The reader that keeps the results of the frames parsed.
 */
public final class ReaderContext {

    /**
     * Fixed at creation; results are read through this reader.
     */
    public final AckFrameReader reader;

    public ReaderContext(AckFrameReader reader) {
        this.reader = reader;
    }
}
