package unnamed;

/**
 * Reads the numbers typed in the forms (checked before with Validators.correctDouble).
 */
public final class NumberParser {

    private NumberParser() {}

    /**
     * The same as parse: the text must already be a valid number, or this throws
     * NumberFormatException.
     */
    public static double parseDouble(String text) {
        return parse(text);
    }

    public static double parse(String text) {
        return Double.parseDouble(text);
    }
}
