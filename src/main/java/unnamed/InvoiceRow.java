package unnamed;

import java.sql.Timestamp;
import java.util.Hashtable;
/**
 * An unpaid invoice (a supplier one or an issued one) with its totals, what was paid on it and what is paid now.
 */
public class InvoiceRow {
    public int id;
    public int idFactura;
    public String number;
    public String serieFactura;
    public Timestamp date;
    public Timestamp dataEmiterii;
    public Timestamp dueDate;
    public double value;
    public double vat;
    public double total;
    public double totalGeneral;
    // platit deja (din fisa_plati) si restul de plata
    public double paidAmount;
    public double sumaAchitata;
    public double balance;
    public double remaining;
    // incasat acum, impartit pe liniile facturii (id linie -> suma)
    public double paid;
    /**
     * Keys are Integer line ids, values Double amounts, as recordPayments casts them.
     */
    public Hashtable payments = new Hashtable();

    /**
     * balance pairs total with paidAmount; remaining pairs totalGeneral with sumaAchitata, so fill
     * the matching pair first.
     */
    public void updateBalance() {
        balance = total - paidAmount;
    }

    public void calculateRemaining() {
        remaining = totalGeneral - sumaAchitata;
    }
}
