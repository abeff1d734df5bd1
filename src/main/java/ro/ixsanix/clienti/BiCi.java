/*
 * Holds one identity card record. The series, personal code, number and issuing office are fixed
 * by the constructor, while the issue and expiry dates and the sync code are set afterwards
 * through setters.
 */
package ro.ixsanix.clienti;

import java.util.Date;

/**
 * An identity card (buletine): series, personal code (cnp), number and the office that issued it.
 */
public class BiCi {

    /**
     * The row id is stored, but no getter exposes it, so only the code that built the object knows
     * it.
     */
    private final int id;
    private final String seria;
    private final String cnp;
    private final String numarul;
    private final String sectia;
    private Date dataEliberarii;
    private Date dataExpirarii;
    private String codSync;

    public BiCi(int id, String seria, String cnp, String numarul, String sectia) {
        this.id = id;
        this.seria = seria;
        this.cnp = cnp;
        this.numarul = numarul;
        this.sectia = sectia;
    }

    public String getSeria() {
        return seria;
    }

    public String getCnp() {
        return cnp;
    }

    public String getNumarul() {
        return numarul;
    }

    public String getSectia() {
        return sectia;
    }

    public void setDataEliberarii(Date dataEliberarii) {
        this.dataEliberarii = dataEliberarii;
    }

    public void setDataExpirarii(Date dataExpirarii) {
        this.dataExpirarii = dataExpirarii;
    }

    public void setCodSync(String codSync) {
        this.codSync = codSync;
    }
}
