package unnamed;

/**
 * A product's quantity sold in a period, with its section (SalesImpl.getSalesSummary).
 */
public class SaleSummary {
    /**
     * The total quantity of the product sold in the period.
     */
    public double quantity;
    public int productId;
    public String productName;
    public String categoryName;
    public int sectionId;
}
