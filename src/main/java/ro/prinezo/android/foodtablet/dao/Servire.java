package ro.prinezo.android.foodtablet.dao;

/**
 * A serving (the course a line goes out with).
 */
public class Servire extends DaoBean {

    private String nume;

    /**
     * Only the serving's name is kept here; its id comes from DaoBean.
     */
    public Servire(String nume) {
        this.nume = nume;
    }
}
