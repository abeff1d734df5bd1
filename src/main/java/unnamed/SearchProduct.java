package unnamed;

import ro.ixsanix.nomenclatura.PowerSearchProduct;

/**
 * A product of the product chooser: found by its name and keywords, shown with its code.
 */
public final class SearchProduct extends PowerSearchProduct {
    private final PowerSearchProduct found;

    /**
     * The wrapped product is kept for name matching.
     */
    public SearchProduct(PowerSearchProduct found) {
        super(found, null);
        this.found = found;
    }

    /**
     * Matching uses the wrapped product's lower-case name and keywords.
     */
    @Override
    public String getFullNameLowerCase() {
        return found.getFullNameLowerCase();
    }

    /**
     * This is the chooser text, code first: "101 Espresso".
     */
    @Override
    public String toString() {
        return getCod() + " " + getName();
    }
}
