package ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans;

/**
 * A payment of a fiscal receipt the tablet asks for: the payment mode (name or code), the amount
 * and two text lines for the receipt.
 */
public class Payment {

    /**
     * There are no setters; each field stays null unless it is filled by reflection.
     */
    private String payMode;
    /**
     * Boxed, so a missing amount is null rather than 0.
     */
    private Double sumAmount;
    private String productLine1;
    private String productLine2;

    public String getPayMode() {
        return payMode;
    }

    public Double getSumAmount() {
        return sumAmount;
    }

    public String getProductLine1() {
        return productLine1;
    }

    public String getProductLine2() {
        return productLine2;
    }
}
