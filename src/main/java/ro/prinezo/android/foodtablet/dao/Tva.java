package ro.prinezo.android.foodtablet.dao;

/**
 * A VAT rate as the tablet keeps it.
 */
public class Tva extends DaoBean {

    private double cota;
    private boolean inclus;
    private String nume;

    /**
     * The rate is a double kept as given; its range is not checked.
     */
    public Tva(double cota, boolean inclus, String nume) {
        this.cota = cota;
        this.inclus = inclus;
        this.nume = nume;
    }
}
