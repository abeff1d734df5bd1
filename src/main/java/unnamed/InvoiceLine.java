package unnamed;

import java.sql.Timestamp;

import ro.ixsanix.stocks.StockLogic;
/**
 * A line of an issued invoice, for a stock and a client.
 */
public class InvoiceLine {
    public String invoiceSeries;
    public int invoiceNumber;
    public Timestamp date;
    public String productName;
    public String personName;
    public String companyName;
    public double quantity;
    public double sellPrice;
    public double value;
    /**
     * The kind of order the line comes from, as StockLogic defines it.
     */
    public StockLogic.COMANDA_TYPE comandaType;
}
