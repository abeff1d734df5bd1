package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;

/**
 * A line of a table's order on the handheld (PDA v4): the product, its price, the quantity (the
 * new quantity when the handheld sends it), the tray (platou) and the preparation note.
 */
public final class Sale implements Serializable {

    private static final long serialVersionUID = 1L;

    private int idProduct;
    private String denumire;
    private float pret;
    /**
     * Returned by getCantitateNoua; when the handheld sends it, this is the new quantity.
     */
    private float cantitate;
    private int idPlatou;
    /**
     * Not set by the constructor, so it stays null until setPreparare; toString then leaves it
     * out.
     */
    private String preparare;

    public Sale(int idProduct, String denumire, float pret, float cantitate, int idPlatou) {
        this.idProduct = idProduct;
        this.denumire = denumire;
        this.pret = pret;
        this.cantitate = cantitate;
        this.idPlatou = idPlatou;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public float getCantitateNoua() {
        return cantitate;
    }

    public int getIdPlatou() {
        return idPlatou;
    }

    public String getPreparare() {
        return preparare;
    }

    public void setPreparare(String preparare) {
        this.preparare = preparare;
    }

    @Override
    public String toString() {
        // For example, "2.0 x Soup (15) 12.5 platou 0".
        return cantitate + " x " + denumire + " (" + idProduct + ") " + pret + " platou " + idPlatou
                + (preparare == null ? "" : " " + preparare);
    }
}
