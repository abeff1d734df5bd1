package unnamed;

/**
 * A line of the recipe lists: a product for sale with its subcategory and recipe price.
 */
public final class RecipeRow {
    public int productId;
    public int recipeId;
    /**
     * The product code as a number; the Excel export writes it as a numeric cell.
     */
    public int cod;
    public String name;
    public String subcategory;
    public String barcode;
    public double price;
    public boolean uzIntern;
}
