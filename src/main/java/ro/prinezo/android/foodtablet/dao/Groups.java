package ro.prinezo.android.foodtablet.dao;

/**
 * A group of the tablet's users.
 */
public class Groups extends DaoBean {

    private String nume;

    /**
     * The id and the last change time come from DaoBean and keep their defaults until they are
     * set.
     */
    public Groups(String nume) {
        this.nume = nume;
    }
}
