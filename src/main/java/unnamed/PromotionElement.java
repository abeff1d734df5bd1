package unnamed;

/**
 * What a promotion prices (promotions_elements): a category, a subcategory or a product (-1 for
 * none), the promotion's value and the order value it needs.
 */
public final class PromotionElement {
    /**
     * -1 means unset; apply skips any negative id.
     */
    public int categoryId = -1;
    public int subcategoryId = -1;
    public int productId = -1;
    public double value;
    public double minOrderValue;
}
