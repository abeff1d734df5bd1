/*
 * Category bean on top of DaoBean. It holds a name, a status flag, a description, a position, an
 * image, and its Sectie and Tva as objects.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A product category as the tablet keeps it, with its section and VAT rate.
 */
public class Categorie extends DaoBean {

    private String nume;
    private boolean status;
    private String descriere;
    private int pozitie;
    /**
     * id_sectie and id_tva hold the Sectie and Tva objects themselves, not their ids.
     */
    private Sectie id_sectie;
    private String imagine;
    private Tva id_tva;

    public Categorie(String nume, boolean status, String descriere, int pozitie, Sectie id_sectie, String imagine, Tva id_tva) {
        this.nume = nume;
        this.status = status;
        this.descriere = descriere;
        this.pozitie = pozitie;
        this.id_sectie = id_sectie;
        this.imagine = imagine;
        this.id_tva = id_tva;
    }

    public String getNume() {
        return nume;
    }

    public Sectie getId_sectie() {
        return id_sectie;
    }

    public Tva getId_tva() {
        return id_tva;
    }

    /**
     * status is the only field with a setter; the others are fixed by the constructor.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }
}
