package ro.ixsanix.restaurant.modules.livrariordersimport;

/**
 * A line of an online order, as the orders' source sends it (JSON); idPlatou is set on import.
 */
public final class Item {

    private int id;
    /**
     * Stays -1 until the import sets it, so -1 marks a line with no idPlatou yet.
     */
    private int idPlatou = -1;
    private String product_code;
    private String name;
    private String instructions;
    private String order_id;
    private double quantity;
    /**
     * Boxed, so a missing price stays null, apart from a price of zero.
     */
    private Double price;

    public int getId() { return id; }
    public int getIdPlatou() { return idPlatou; }
    public void setIdPlatou(int idPlatou) { this.idPlatou = idPlatou; }
    public String getProduct_code() { return product_code; }
    public String getName() { return name; }
    public String getInstructions() { return instructions; }
    public String getOrder_id() { return order_id; }
    public double getQuantity() { return quantity; }
    public Double getPrice() { return price; }
}
