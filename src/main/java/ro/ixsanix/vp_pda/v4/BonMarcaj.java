/*
 * Serializable message from the handheld: a table id, a waiter id and the vector of sales.
 * toString prints a header line followed by one line per sale.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;
import java.util.Vector;

/**
 * What the handheld (PDA v4) sends for a table: the table, the waiter and the new sales.
 */
public final class BonMarcaj implements Serializable {

    /**
     * A fixed serialVersionUID, so that serialized copies stay compatible as long as the fields do
     * not change.
     */
    private static final long serialVersionUID = 1L;

    private int idMasa;
    private int idOspatar;
    private Vector sales;

    public BonMarcaj(int idMasa, int idOspatar, Vector sales) {
        this.idMasa = idMasa;
        this.idOspatar = idOspatar;
        this.sales = sales;
    }

    public int getIdMasa() {
        return idMasa;
    }

    public int getIdOspatar() {
        return idOspatar;
    }

    public Vector getSales() {
        return sales;
    }

    @Override
    public String toString() {
        // For example, table 4 and waiter 2 give "masa 4 ospatar 2", followed by each sale's
        // toString on its own line; sales must not be null.
        StringBuilder sb = new StringBuilder("masa ").append(idMasa).append(" ospatar ").append(idOspatar);
        for (Object sale : sales) {
            sb.append('\n').append(sale);
        }
        return sb.toString();
    }
}
