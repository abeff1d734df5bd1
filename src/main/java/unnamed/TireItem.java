package unnamed;

/**
 * A tyre left at the tyre hotel, a line of its storage sheet: the storage product with its price
 * and discount, the tyre (brand, model, season, size, wear, rim, barcode), notes, and the code
 * made of them.
 */
public class TireItem {
    public int productId;
    public int modelId;
    public int promotionId;
    public String brand;
    public String notes;
    public String description;
    public String season;
    public String modelName;
    public String barcode;
    public String remarks;
    /**
     * Made from the brand, size, model and barcode.
     */
    public String code;
    public double width;
    public double height;
    public double diameter;
    public double wear;
    public double price;
    public double discount;
    /**
     * True when the tyre was left on its rim.
     */
    public boolean withRim;
}
