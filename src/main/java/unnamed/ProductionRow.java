package unnamed;

/**
 * A product line of a production entry (productii_items row): the product's code and name, the
 * quantity made and its sale value.
 */
public class ProductionRow {
    /**
     * Quantity and value are doubles; the formatter shows both through MoneyFormat.
     */
    public int productCode;
    public String name;
    public double quantity;
    public double value;
}
