package ro.prinezo.android.foodtablet.dao;

import java.util.Date;

/**
 * What the beans of the tablet's database share: the id and the time of the last change, which
 * the tablet's synchronisation compares.
 */
public abstract class DaoBean {

    /**
     * Stays 0 until it is set.
     */
    private int id;
    /**
     * Only has a setter in this class.
     */
    private Date lastModified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
