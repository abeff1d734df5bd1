package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * Compares two records of the same kind field by field.
 */
public final class ChangeUtils {

    private ChangeUtils() {
    }

    /**
     * One row per field whose value differs between the current and the old record: the field's
     * name (or its label from names) under fieldLabel, the values under newLabel and oldLabel, a
     * missing value shown as empty.
     */
    public static List<Map> detectChanges(Object current, Object old, String fieldLabel, String newLabel, String oldLabel,
            String empty, HashMap<String, String> names) {
        List<Map> changes = new Vector<Map>();
        // Walks up to Object, so inherited fields are compared too. old must be an instance of
        // every class walked, or f.get(old) throws IllegalArgumentException, which is not caught.
        for (Class<?> c = current.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and transient fields are no part of a record's state.
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    Object now = f.get(current);
                    Object before = f.get(old);
                    // dates as far as the stored json keeps them: to the millisecond
                    Object a = now instanceof java.util.Date ? (Object) ((java.util.Date) now).getTime() : now;
                    Object b = before instanceof java.util.Date ? (Object) ((java.util.Date) before).getTime() : before;
                    // Compared as text, so Integer 1 and Long 1, or a Date and its millisecond
                    // Long, count as equal.
                    if (!Objects.equals(a == null ? null : a.toString(), b == null ? null : b.toString())) {
                        Map<String, String> row = new LinkedHashMap<String, String>();
                        row.put(fieldLabel, names.containsKey(f.getName()) ? names.get(f.getName()) : f.getName());
                        row.put(newLabel, now == null ? empty : now.toString());
                        row.put(oldLabel, before == null ? empty : before.toString());
                        changes.add(row);
                    }
                } catch (IllegalAccessException e) {
                    // An inaccessible field is logged and skipped; the remaining fields are still
                    // compared.
                    ro.prinezo.utils.noarch.Logger.logException(ChangeUtils.class, e);
                }
            }
        }
        return changes;
    }
}
