package unnamed;

import java.sql.Date;
/**
 * The totals of a supplier invoice for one VAT rate, warehouse and NIR.
 */
public class InvoiceTotal {
    /**
     * One row per VAT rate, warehouse and NIR, so one invoice can span several rows.
     */
    public int invoiceId;
    public String warehouse;
    public String nirNumber;
    public double tvaRate;
    public Date documentDate;
    public Date date;
    public int tvaId;
    public int supplierId;
    public double valueWithoutTva;
    public double totalWithTva;
    public double tvaValue;
}
