package unnamed;

/**
 * The VAT of a product, as its subcategory's rate (tva.cota, a percent).
 */
public final class TaxInfo {
    public int id;
    /**
     * A percent, e.g. 19 for 19%, not 0.19.
     */
    public double taxRate;
}
