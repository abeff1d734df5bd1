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
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(bean);
            out.append(indent).append("  <").append(field.getName()).append('>')
                    .append(value == null ? "" : escape(String.valueOf(value)))
                    .append("</").append(field.getName()).append(">\n");
        }
        out.append(indent).append("</").append(tag).append(">\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
