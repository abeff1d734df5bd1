package ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans;

/**
 * A line of a fiscal receipt the tablet asks for: product, quantity and price.
 */
public class SaleUpper {

    /**
     * A missing id reads as 0, while a missing quantity or price stays null.
     */
    private int idProduct;
    private Double quantity;
    private Double price;

    public int getIdProduct() {
        return idProduct;
    }

    public Double getQuantity() {
        return quantity;
    }

    public Double getPrice() {
        return price;
    }
}
