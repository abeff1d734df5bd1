package unnamed;

import java.sql.Timestamp;
/**
 * A received stock line of a supplier invoice, with its buy and sale values and markup.
 */
public class StockMovement {
    /**
     * Values are kept as given; nothing here derives values from prices and quantities.
     */
    public String dateText;
    public Timestamp date;
    public String invoiceSeries;
    public String nirNumber;
    public int supplierId;
    public String stockName;
    public String warehouse;
    public double quantity;
    public double purchasePrice;
    public double purchaseValue;
    public double purchaseTva;
    public double salePrice;
    public double saleValue;
    public double saleTva;
    public double markup;
}
