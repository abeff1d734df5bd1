package ro.prinezo.android.foodtablet.dao;

/**
 * A set menu: name, description, price and place in the list.
 */
public class Menus extends DaoBean {

    private String nume;
    private String descriere;
    private double pret;
    /**
     * The position in the list is taken as given; nothing here checks it for duplicates or range.
     */
    private int ordine;
    private String imagine;

    public Menus(String nume, String descriere, double pret, int ordine, String imagine) {
        this.nume = nume;
        this.descriere = descriere;
        this.pret = pret;
        this.ordine = ordine;
        this.imagine = imagine;
    }
}
