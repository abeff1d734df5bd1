package unnamed;

import java.util.Vector;

/**
 * Text helpers: splitting a setting's value, reading an amount shown on a label.
 */
public final class StringUtils {

    private StringUtils() {}

    // "a;b;;c" da [a, b, , c]; textul gol da o lista goala
    public static Vector<String> split(String text, char separator) {
        Vector<String> v = new Vector<String>();
        if (text == null || text.length() == 0) {
            return v;
        }
        int start = 0;
        // Empty pieces are kept: "a;" gives [a, ""] and ";" gives ["", ""].
        for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
            v.add(text.substring(start, i));
            start = i + 1;
        }
        v.add(text.substring(start));
        return v;
    }

    public static double toDouble(String text) {
        return NumberUtils.parseDouble(text);
    }
}
