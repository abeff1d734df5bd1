/*
 * Pairs a product with an amount; toString gives the product text, an equals sign and the
 * formatted amount.
 */
package unnamed;

import ro.ixsanix.nomenclatura.Product;

public final class ProductAmount {
	Product product;
	double amount;

	public final String toString() {
		return product.toString() + "=" + MoneyFormat.format(amount);
	}
}
