/*
 * Holds one goods receipt note as an immutable row, linked to its invoice through idFactura. Only
 * the id, the invoice id and the note number can be read back; the new totals and the status have
 * no getters.
 */
package ro.ixsanix.contabilitate;

/**
 * A goods receipt note (niruri row): its number and the totals of the invoice it receives.
 */
public class Nir {
    private final int id;
    private final int idFactura;
    private final int nrNir;
    private final double totalNou;
    private final double totaltvaNou;
    private final double totalgeneralNou;
    private final int status;

    public Nir(int id, int idFactura, int nrNir, double totalNou, double totaltvaNou, double totalgeneralNou, int status) {
        this.id = id;
        this.idFactura = idFactura;
        this.nrNir = nrNir;
        this.totalNou = totalNou;
        this.totaltvaNou = totaltvaNou;
        this.totalgeneralNou = totalgeneralNou;
        this.status = status;
    }

    public int getId() { return id; }
    public int getIdFactura() { return idFactura; }
    public int getNrNir() { return nrNir; }
}
