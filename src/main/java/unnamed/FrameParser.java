package unnamed;

/**
 * A reply frame of the cash register holds its answer code as a number ("2" - 2).
 */
public final class FrameParser {

    private FrameParser() {}

    /**
     * Spaces around the text are ignored; text that is not a whole number gives null, not a code.
     */
    public static FrameResult parse(FrameText frame) {
        try {
            return new FrameResult(Integer.parseInt(frame.toString().trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
