package ro.prinezo.android.foodtablet.dao;

/**
 * A table of a location.
 */
public class Masa extends DaoBean {

    /**
     * There is no constructor with arguments and no setter, so these fields are filled only by
     * reflection.
     */
    private String nume;
    private Location id_location;

    public Location getId_location() {
        return id_location;
    }
}
