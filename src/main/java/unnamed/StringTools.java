package unnamed;

import java.util.Vector;

/**
 * Text helpers of the dialogs: splitting and joining lists, reading numbers.
 */
public final class StringTools {

    private StringTools() {}

    // bucatile textului dintre separatori; textul gol sau null da lista goala
    public static Vector<String> split(String text, char separator) {
        // null gives an empty list; other text is split by TextUtils.
        return text == null ? new Vector<String>() : TextUtils.split(text, separator);
    }

    // elementele listei unite cu separatorul; skipEmpty lasa deoparte elementele goale
    public static String join(Vector items, boolean skipEmpty, char separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // A null item becomes the text "null" and is not skipped.
            String s = String.valueOf(item);
            if (skipEmpty && s.trim().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    // numarul scris cu punct sau virgula zecimala
    public static double toDouble(String text) {
        // "1,5" gives 1.5. Null throws NullPointerException, and other text throws
        // NumberFormatException.
        return Double.parseDouble(text.trim().replace(',', '.'));
    }
}
