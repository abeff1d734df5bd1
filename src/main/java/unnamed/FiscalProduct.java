/*
 * Holds a product for the cash register, with every field but maxQuantity and id kept as text
 * exactly as passed in.
 */
package unnamed;

/**
 * A product as the cash register keeps it.
 */
public final class FiscalProduct {

    /**
     * The only mutable field, and the constructor doesn't set it, so it stays 0 until something
     * assigns it.
     */
    public int id;
    public final String barcode;
    public final String label;
    public final String price;
    public final String quantity;
    public final String department;
    public final String group;
    public final String vatCode;
    public final int maxQuantity;

    public FiscalProduct(String barcode, String label, String price, String quantity, String department, String group, String vatCode, int maxQuantity) {
        this.barcode = barcode;
        this.label = label;
        this.price = price;
        this.quantity = quantity;
        this.department = department;
        this.group = group;
        this.vatCode = vatCode;
        this.maxQuantity = maxQuantity;
    }
}
