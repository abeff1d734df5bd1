package ro.prinezo.android.foodtablet.gsonserver;

/**
 * A location the tablets may send orders for, by its code, and the table that takes them (0: a
 * table of the location).
 */
public class LocatieTableBean {

    private String codLocatie;
    /**
     * With no setter, this stays 0 unless filled from outside, which the class reads as a table of
     * the location.
     */
    private int idMasa;

    public String getCodLocatie() {
        return codLocatie;
    }

    public void setCodLocatie(String codLocatie) {
        this.codLocatie = codLocatie;
    }

    public int getIdMasa() {
        return idMasa;
    }
}
