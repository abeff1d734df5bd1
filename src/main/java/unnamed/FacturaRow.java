package unnamed;

import java.sql.Timestamp;
/**
 * A supplier invoice in the invoices report: supplier, invoice, NIR, date and total.
 */
public class FacturaRow {
    public int idFactura;
    public int idFurnizor;
    public int idSocietate;
    public String furnizor;
    public String nrFactura;
    public String nrNir;
    public Timestamp dataEmiterii;
    /**
     * The issue date also kept as text, alongside the timestamp.
     */
    public String dataEmiteriiString;
    public double totalGeneral;
    public InvoiceType tipFactura;
    // id-ul documentului (documente) al facturii, pentru exporturi
    public int idDocument;
}
