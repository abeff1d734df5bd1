/*
 * Plain mutable holder for one product row. Both codes start at -1 and the multiplier at 1; the
 * other fields take Java defaults.
 */
package unnamed;

public final class ProductRecord {

    public int productCode = -1;

    public int categoryCode = -1;

    public int sortOrder;

    public int quantity;

    public int multiplier = 1;

    public String unitName;

    public String description;

    public double price;

    public double cost;

    public double tax;

    public boolean active;

    public String label;

    public double discount;

}
