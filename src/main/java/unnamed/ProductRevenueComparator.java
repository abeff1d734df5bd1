/*
 * Sorts products by their revenue in the given map, highest first, and breaks ties by product name
 * ignoring case. Every compared product needs an entry in the map.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

import ro.ixsanix.nomenclatura.Product;

final class ProductRevenueComparator implements Comparator {
	private Map revenueByProduct;

	ProductRevenueComparator(Map revenueByProduct) {
		this.revenueByProduct = revenueByProduct;
	}

	public final int compare(Object o1, Object o2) {
		Product p1		= (Product) o1;
		Product p2		= (Product) o2;
		double d1		= ((Double) revenueByProduct.get(p1)).doubleValue();
		double d2		= ((Double) revenueByProduct.get(p2)).doubleValue();
		// With revenues of 10 for p1 and 25 for p2, result is 15, which is above 0, so p1 sorts
		// after p2.
		double result	= d2 - d1;
		if (result != 0) {
			return result > 0 ? 1 : -1;
		}
		return p1.getName().compareToIgnoreCase(p2.getName());
	}
}
