package unnamed;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Product;

/**
 * Orders the products of the production screen by name.
 */
public final class ProductionItemComparator implements Comparator<Product> {

    @Override
    public int compare(Product a, Product b) {
        // String.valueOf turns a null name into "null", so it sorts as that word instead of
        // throwing.
        return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
    }
}
