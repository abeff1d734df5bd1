/*
 * Delegates to ProductCatalog.comparePrimary, so it gives the same order as PrimaryComparator.
 */
package unnamed;

import java.util.Comparator;

final class DefaultComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		return ProductCatalog.comparePrimary(o1, o2);
	}
}
