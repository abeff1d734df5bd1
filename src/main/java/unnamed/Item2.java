package unnamed;

import java.util.Vector;

/**
 * A sold line of an order (the sales table): product, quantity, prices, serving, tray and the
 * flags for printed (sent to the kitchen) and invoiced.
 */
public class Item2 {
    private int id;
    public int productId;
    public int orderId;
    public double quantity;
    public long saleTime;
    public double pricePerUnit;
    public double originalPrice;
    public int promotionId;
    public String preparation;
    public int platouId;
    public double discount;
    public int subcategoryId;
    public int categoryId;
    public int servingId = -1;
    public String productName;
    public String sectionName;
    public boolean printed;
    public boolean invoiced;
    public String freeS1;
    public String freeS2;
    public double freeD1;
    public double freeD2;
    public int freeI1;
    public boolean ignorePromo;
    public double vatRate;
    public double total;
    private Vector modifiers = new Vector();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Vector getModifiers() {
        return modifiers;
    }

    public void addModifiers(Vector more) {
        modifiers.addAll(more);
    }
}
