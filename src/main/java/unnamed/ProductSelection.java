package unnamed;

/**
 * A product that a menu choice offers (meniu_produse), with its quantity and menu price.
 */
public class ProductSelection {
    public int id;
    public int productId;
    // o alegere din toata subcategoria (nu e folosita in meniu_produse: 0)
    public int categoryId;
    public String productName;
    public double quantity;
    public double price;
    public double weightModifier;
    public String notes;

    @Override
    public String toString() {
        // The combo and list show the product name.
        return productName;
    }
}
