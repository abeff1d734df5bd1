package ro.prinezo.android.foodtablet.dao;

/**
 * A location (room, terrace): its code, whether it is active and its description.
 */
public class Location extends DaoBean {

    /**
     * Per the class comment, holds the location's code; it is the only field with a getter.
     */
    private String nume;
    private boolean activ;
    private String descriere;
    private String imagine;

    public Location(String nume, boolean activ, String descriere, String imagine) {
        this.nume = nume;
        this.activ = activ;
        this.descriere = descriere;
        this.imagine = imagine;
    }

    public String getNume() {
        return nume;
    }
}
