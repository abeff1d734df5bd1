/*
 * Holds a product's price, name, active flag, section, register name, code, stock, category and
 * image, set once by the constructor; only the name and the category have getters.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A product as the tablet sells it: price, name, section, cash-register name, code and category.
 */
public class Produs extends DaoBean {

    private double pret;
    private String nume;
    private boolean activ;
    /**
     * The section is kept as plain text, unlike the Sectie references that Menu_products and
     * Promotion_items hold.
     */
    private String sectie;
    private String numeCasa;
    private String cod;
    private String stoc;
    private Categorie id_categorie;
    private String imagine;

    public Produs(double pret, String nume, boolean activ, String sectie, String numeCasa, String cod, String stoc, Categorie id_categorie, String imagine) {
        this.pret = pret;
        this.nume = nume;
        this.activ = activ;
        this.sectie = sectie;
        this.numeCasa = numeCasa;
        this.cod = cod;
        this.stoc = stoc;
        this.id_categorie = id_categorie;
        this.imagine = imagine;
    }

    public String getNume() {
        return nume;
    }

    public Categorie getId_categorie() {
        return id_categorie;
    }

    /**
     * Returns the bare name, which is null when nume is null.
     */
    @Override
    public String toString() {
        return nume;
    }
}
