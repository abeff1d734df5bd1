/*
 * Holds a section's name, image and status; status is the only field with a setter, and the others
 * stay as constructed.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A preparation section as the tablet keeps it.
 */
public class Sectie extends DaoBean {

    private String nume;
    private boolean status;
    private String imagine;

    public Sectie(String nume, boolean status, String imagine) {
        this.nume = nume;
        this.status = status;
        this.imagine = imagine;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
