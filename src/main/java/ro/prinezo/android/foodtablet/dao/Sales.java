package ro.prinezo.android.foodtablet.dao;

/**
 * A line of an order taken on the tablet: product, quantity, list price and price paid.
 */
public class Sales extends DaoBean {

    private Produs id_produs;
    private double quantity;
    /**
     * The two prices are boxed, so either may be null, unlike quantity. Code that unboxes them
     * must handle null.
     */
    private Double pret_original;
    private Double pret_redus;

    public Produs getId_produs() {
        return id_produs;
    }

    public double getQuantity() {
        return quantity;
    }

    public Double getPret_original() {
        return pret_original;
    }

    public Double getPret_redus() {
        return pret_redus;
    }
}
