package unnamed;

/**
 * A line of a recipe (recipes table): a stock item or another product, with its quantity.
 */
public final class Recipe {
    public int id;
    /**
     * The stock item or product this line uses, per the class description.
     */
    public int stockId;
    public int productId;
    public double quantity;
}
