package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Text helpers.
 */
public final class TextUtils {

    private TextUtils() {}

    /**
     * Appends the bean's fields as one XML element named tag, each field an element of its own.
     */
    public static void appendBean(Object bean, StringBuffer out, String tag, String indent) throws IllegalAccessException {
        out.append(indent).append('<').append(tag).append(">\n");
        // Declared fields only: inherited fields are not written.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Lets private fields be read; statics were skipped above.
            field.setAccessible(true);
            Object value = field.get(bean);
            // null becomes an empty element; other values are escaped, e.g. a<b is written a&lt;b.
            out.append(indent).append("  <").append(field.getName()).append('>')
                    .append(value == null ? "" : escape(String.valueOf(value)))
                    .append("</").append(field.getName()).append(">\n");
        }
        out.append(indent).append("</").append(tag).append(">\n");
    }

    // "true" sau "false", fara a tine cont de litere mari
    public static boolean isBooleanValue(String text) {
        return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text);
    }

    /**
     * Fills text with c up to length characters, on the left when left is set, else on the right;
     * longer text is returned as it is.
     */
    public static String pad(int length, String text, char c, boolean left) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append(c);
        }
        // e.g. pad(5, "42", '0', true) gives "00042"; with left false it gives "42000".
        return left ? sb + text : text + sb;
    }

    // bucatile textului dintre separatori, cu cele goale: "a||b" da [a, , b]; textul gol da []
    public static java.util.Vector<String> split(String text, char separator) {
        java.util.Vector<String> parts = new java.util.Vector<String>();
        if (text.length() > 0) {
            // Quoted so a regex character such as '|' or '.' splits literally; -1 keeps trailing
            // empty parts.
            parts.addAll(java.util.Arrays.asList(text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)));
        }
        return parts;
    }

    private static String escape(String s) {
        // & is replaced first so the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
