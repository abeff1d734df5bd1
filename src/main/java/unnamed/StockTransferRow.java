package unnamed;

import java.sql.Timestamp;
/**
 * A stock_transfer row with its source and destination warehouse names.
 */
public class StockTransferRow {
    public int id;
    public int sourceId;
    public int destinationId;
    public int receiptNumber;
    public Timestamp time;
    /**
     * source and destination are the names for sourceId and destinationId.
     */
    public String source;
    public String destination;
    public String typeLabel;
    public double buyValue;
    public double totalSellValue;
    public boolean fixedBuyPrice;
    // cheia documentului: id-ul transferului
    public int documentKey;
}
