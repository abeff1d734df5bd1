package ro.prinezo.android.kitchendroid;

import java.sql.Timestamp;

/**
 * A line sent to preparation as the KitchenDroid tablets get it (as JSON): the product, its
 * quantity, preparation options and serving, its order and the times, and its state.
 */
public class KitchenSaleBean {
    private Timestamp orderDate;
    private Timestamp saleDate;
    private int idProductie;
    private int idOrder;
    private String options;
    private String product;
    private String servire;
    /**
     * The quantity is a double, so fractional amounts pass through unchanged.
     */
    private double quantity;
    private KitchenDroidStatus status;

    public void setOrderDate(Timestamp orderDate) {
        this.orderDate = orderDate;
    }

    public void setSaleDate(Timestamp saleDate) {
        this.saleDate = saleDate;
    }

    public void setIdProductie(int idProductie) {
        this.idProductie = idProductie;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setServire(String servire) {
        this.servire = servire;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Nothing here rejects null, e.g. the null that getByCode gives for an unknown code.
     */
    public void setStatus(KitchenDroidStatus status) {
        this.status = status;
    }
}
