/*
 * Links a barcode string to its Produs; both are set once, in the constructor.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A barcode of a product.
 */
public class Cod_de_bare_produse extends DaoBean {

    private String cod;
    private Produs id_produs;

    public Cod_de_bare_produse(String cod, Produs id_produs) {
        this.cod = cod;
        this.id_produs = id_produs;
    }
}
