package unnamed;

/**
 * A promotion as PromotionManager keeps it.
 */
public class PromotionEntry extends Promotion {

    public PromotionEntry(Promotion p) {
        super(p.id, p.name, p.type, p.startTime, p.stopTime, p.periodType, p.daysInWeek);
        publicPromotion = p.publicPromotion;
        // Shares p's elements vector rather than copying it, so changes show through both.
        elements = p.elements;
    }

    /** A price under the promotion. */
    public static final class Applied {
        public final double price;

        Applied(double price) {
            this.price = price;
        }
    }

    /**
     * The price of a product under this promotion at that time: the price less the percent of the
     * element of the product, else of its subcategory, else of its category, when the order's
     * value reaches the element's minimum; the price itself outside the promotion's period.
     */
    public Applied apply(int productId, int subcategoryId, int categoryId, double price, long time, Double orderTotal) {
        // Bounds are inclusive: a time equal to start or stop is inside the period. periodType and
        // daysInWeek are not checked here.
        if ((startTime != null && time < startTime.getTime()) || (stopTime != null && time > stopTime.getTime())) {
            return new Applied(price);
        }
        // A missing order total counts as 0, so only elements with a minimum of 0 or less apply.
        double total = orderTotal == null ? 0 : orderTotal.doubleValue();
        // Checks product level, then subcategory, then category. The first matching element wins,
        // even when a later one gives a larger cut.
        for (int level = 0; level < 3; level++) {
            for (PromotionElement e : elements) {
                int id = level == 0 ? e.productId : level == 1 ? e.subcategoryId : e.categoryId;
                int wanted = level == 0 ? productId : level == 1 ? subcategoryId : categoryId;
                if (id >= 0 && id == wanted && e.minOrderValue <= total) {
                    // The value is a percent: 15 on a price of 20 gives 20 * 0.85 = 17.
                    return new Applied(price * (1 - e.value / 100));
                }
            }
        }
        return new Applied(price);
    }
}
