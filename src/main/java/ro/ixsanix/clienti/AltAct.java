package ro.ixsanix.clienti;

import java.util.Date;

/**
 * Another identity document than the identity card, a passport for example (pasapoarte): its
 * series and number and the kind of document.
 */
public class AltAct {

    private final int id;
    private final String seria;
    private final String tipAct;
    private Date dataEliberarii;
    private Date dataExpirarii;
    private String codSync;

    /**
     * The series and kind are fixed here. The dates and sync code are set later and stay null
     * until then.
     */
    public AltAct(int id, String seria, String tipAct) {
        this.id = id;
        this.seria = seria;
        this.tipAct = tipAct;
    }

    public String getSeria() {
        return seria;
    }

    public String getTipAct() {
        return tipAct;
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
