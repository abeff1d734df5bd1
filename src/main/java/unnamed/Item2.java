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
    /**
     * -1 until a serving is chosen.
     */
    public int servingId = -1;
    public String productName;
    public String sectionName;
    public boolean printed;
    public boolean invoiced;
    // incasat (sales.id_plata pus)
    public boolean paid;
    public String freeS1;
    public String freeS2;
    public double freeD1;
    public double freeD2;
    public int freeI1;
    public boolean ignorePromo;
    public double vatRate;
    public double total;
    /**
     * getDetails and getModifiers return this same list; addModifiers changes it in place.
     */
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

    // ---- the B2B order lines (DeliveryOrderPanel): chosen for an invoice, kept out of the invoicing
    public boolean selected;
    public boolean fixed;

    /** A new unsaved line with the same values (a line split for invoicing). */
    public Item2 copy() {
        Item2 c = new Item2();
        c.productId = productId;
        c.orderId = orderId;
        c.quantity = quantity;
        c.saleTime = saleTime;
        c.pricePerUnit = pricePerUnit;
        c.originalPrice = originalPrice;
        c.promotionId = promotionId;
        c.preparation = preparation;
        c.platouId = platouId;
        c.discount = discount;
        c.subcategoryId = subcategoryId;
        c.categoryId = categoryId;
        c.servingId = servingId;
        c.productName = productName;
        c.sectionName = sectionName;
        c.printed = printed;
        c.vatRate = vatRate;
        c.total = total;
        return c;
    }

    public Vector getDetails() {
        return modifiers;
    }

    public void setDetails(Vector details) {
        // Copies the vector, so later changes to the caller's vector do not reach this line.
        modifiers = new Vector(details);
    }

    // ---- the touch order screens: the line is saved in the sales table (confirmed)
    public boolean confirmed;

    public double getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }

    public String getQuantityText() {
        return MoneyFormat.formatAmount(quantity);
    }
}
