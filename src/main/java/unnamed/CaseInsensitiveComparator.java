/*
 * Orders any two objects by their toString text, ignoring letter case.
 */
package unnamed;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        return o1.toString().compareToIgnoreCase(o2.toString());
    }
}
