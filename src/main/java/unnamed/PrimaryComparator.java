/*
 * Delegates to ProductCatalog.comparePrimary, so it orders exactly as DefaultComparator does.
 */
package unnamed;

import java.util.Comparator;

final class PrimaryComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		return ProductCatalog.comparePrimary(o1, o2);
	}
}
