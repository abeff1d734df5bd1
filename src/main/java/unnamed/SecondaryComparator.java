/*
 * Delegates ordering to ProductCatalog.compareSecondary unchanged.
 */
package unnamed;

import java.util.Comparator;

final class SecondaryComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		return ProductCatalog.compareSecondary(o1, o2);
	}
}
